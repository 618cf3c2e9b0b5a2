/*
 * Stand-in for the channel vendor's login/pay SDK, a sign-in and billing service that is not
 * rebuilt here. init records its arguments; login answers the account set with setAccount, or a
 * cancel (-2) when none is set; pay answers unpaid unless setPaid(true) was called. The last init
 * and pay arguments are kept in initArgs and payArgs.
 */
package cn.obvifen.sdk;

import android.app.Activity;

import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

public class QdSdkManager {
	private static QdSdkManager instance = null;

	public Object[] initArgs = null;
	public Object[] payArgs = null;

	private QdLoginResult account = null;
	private boolean paid = false;

	public static QdSdkManager getInstance() {
		if (instance == null) {
			instance = new QdSdkManager();
		}
		return instance;
	}

	public void init(Activity activity, String gameId, String channelId, String loginKey, String appKey, String gameName, String extra) {
		initArgs = new Object[] { activity, gameId, channelId, loginKey, appKey, gameName, extra };
	}

	/**
	 * The player signing in: only the example game's run or a test calls this. A null userName
	 * clears the account.
	 */
	public void setAccount(String userName, String userId, String token) {
		account = null;
		if (userName != null) {
			account = new QdLoginResult();
			account.userName = userName;
			account.userId = userId;
			account.token = token;
		}
	}

	/**
	 * Billing answers unpaid unless a test's own call sets this; nothing else may call it.
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void login(Activity activity, QdLoginCallback callback) {
		if (account == null) {
			callback.callback(-2, "cancel", null);
			return;
		}
		account.time = String.valueOf(System.currentTimeMillis() / 1000);
		callback.callback(0, "", account);
	}

	public void pay(Activity activity, String payType, String gameName, int price, String body, String payInfo, String order, QdPayCallback callback) {
		payArgs = new Object[] { activity, payType, gameName, price, body, payInfo, order };
		PayCallbackInfo info = new PayCallbackInfo();
		info.statusCode = paid ? 0 : -1;
		info.money = price;
		callback.onPayFinish(info);
	}
}
