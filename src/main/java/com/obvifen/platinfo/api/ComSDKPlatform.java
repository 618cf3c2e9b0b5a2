/*
 * Connects the common SDK layer to the vendor SDK reached through QdSdkManager. The constructor
 * stores the activity and the binder and then runs doinit, so init is attempted as soon as the
 * object exists. Results are reported through binder.callback.commonCallFunc with ICommonCallback
 * codes. Login and payment go to the vendor with the LoginCallback and payCallback fields, and
 * their answers are translated into login, cancel and pay codes. Quit shows a dialog whose three
 * buttons each report a different exit code, and most other hooks just forward to the base class.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.ICommonCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ComSDKPlatform extends ComSDKAbstract{
	Activity mContext = null;
	private static final String TAG = ComSDKPlatform.class.getName();
	/**
	 * Set before the vendor init runs, cleared again if that init throws, and cleared by doexit.
	 */
	boolean hasInit = false;
	boolean createRole = false;
	boolean getUserInfo = false;
	private int mLoginSucc = ICommonCallback.Do_Common_Login_Success;
	
	/**
	 * Sent as the payload with the init, login failure, login cancel and pay results; loginsucc
	 * sends its own local Bundle instead.
	 */
	Bundle bundle;
	
	/**
	 * Vendor settings passed to QdSdkManager.init; gameName is also sent as the title with the pay
	 * request.
	 */
	public static String gameId = "YOUR_GAME_ID";
	public static String chanelId = "1111";
	public static String loginKey = "YOUR_LOGIN_KEY";
	public static String AppID = "YOUR_APP_ID";
	public static String gameName = "仙剑奇缘";
	
	public ComSDKPlatform(Activity context, BinderLayer binder) {
		mContext = context;
		// binder must be set before doinit because doinit reports through binder.callback, and
		// doinit reads the mContext field rather than its parameter.
		this.binder = binder;
		doinit(context);
	}

	/**
	 * 界面显示初始化 for comSDK
	 * 
	 * @param context
	 */
	@Override
	public void doinit(Activity context) {
		super.doinit(context);
		hasInit = true;
		try {
			QdSdkManager.getInstance().init(mContext, gameId, chanelId, loginKey, "", gameName, "");
		} catch (Exception e) {
			System.out.println(" Obvifen SDK Init Error");
			// A failed vendor init reports Do_Init_Fail instead of Do_Init_Success.
			hasInit = false;
			binder.callback.commonCallFunc(ICommonCallback.Do_Init_Fail,0,"",bundle);
			return;
		}
         binder.callback.commonCallFunc(ICommonCallback.Do_Init_Success,0,"",bundle);
	}
	/**
	 * 登陆接口定义 for comSDK
	 * 
	 * @param callback
	 */
	@Override
	public void doOpenCommonLogin(ICommonCallback callback) {
		// Calls the base class doopenLogin, not the empty override in this class, before starting
		// the vendor login; the result arrives later in LoginCallback.
		super.doopenLogin(callback);
		QdSdkManager.getInstance().login(mContext, LoginCallback);
	}
	private QdLoginCallback LoginCallback = new QdLoginCallback(){

		public void callback(int resultCode, String message, QdLoginResult loginResult) {
			// 0 means success, -1 sends Do_Login_Fail and -2 sends Do_Login_Cancel; any other code
			// sends nothing to the binder.
			if (resultCode == 0) {
				loginsucc(loginResult);
			}else if (resultCode == -1) {
				binder.callback.commonCallFunc(ICommonCallback.Do_Login_Fail, 0, "", bundle);
			}else if (resultCode == -2) {
				binder.callback.commonCallFunc(ICommonCallback.Do_Login_Cancel, 0, "", bundle);
			}
			
		}
		
	};
	
	/**
	 * Turns the vendor login result into the bundle keys the common layer reads: plat_user_name,
	 * uid, ticket, sign and time.
	 */
	private void loginsucc(QdLoginResult LoginData){
		Log.e(TAG, LoginData.toString());
		
		Bundle bundle = new Bundle(); 
		bundle.putString("plat_user_name", LoginData.userName);
		bundle.putString("uid", LoginData.userId);
		bundle.putString("ticket", LoginData.token);
		// sign is the MD5 hex of userName, token and userId joined in that order with no
		// separator; for example, user "a", token "t" and id "1" hash the string "at1".
		String sign =Md5(LoginData.userName+LoginData.token+LoginData.userId);
		bundle.putString("sign", sign);
		bundle.putString("time", LoginData.time);
		
		Log.e(TAG, "dada plat_user_name = " + LoginData.userName);
		Log.e(TAG, "dada uid = " + LoginData.userId);
		
		
		binder.callback.commonCallFunc(ICommonCallback.Do_Common_Login_Success, 0, "", bundle);   //登陆成功
	}
	
	 /***
	 * Md5加密方法
	 * @param s
	 * @return
	 */
	private static String Md5(String s) {

		// Returns 32 lower-case hex characters, two per digest byte, and returns "" only if MD5 is
		// unavailable; getBytes uses the platform default charset.
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops a negative byte from widening, so 0xAB gives "ab" and
				// not "ffffffab"; toHexString drops the leading zero, so 0x0F gives "f", which is
				// padded to "0f".
				if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & messageDigest[i]));
				}
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 登陆接口定义 for comSDK
	 * 
	 * @param callback
	 */
	@Override
	public void doopenLogin(ICommonCallback callback) {
		
	}

	/**
	 * 登陆接口定义 for comSDK
	 * 
	 * @param nType
	 * @param callback
	 */
	@Override
	public void doopenLoginExtra(int nType, ICommonCallback callback) {
		super.doopenLoginExtra(nType,callback);
	}

	@Override
	public void doSendStatistic(int nType, String msg,
			ICommonCallback callback) {
		super.doSendStatistic(nType,msg, callback);
	}

	/**
	 * 登陆接口定义 for comSDK
	 * 
	 * @param data
	 */
	@Override
	public void dologin(Map<String, Object> data) {
		super.dologin(data);

	}

	/**
	 * 支付接口定义 for comSDK
	 * 
	 * @param params
	 * @param callback
	 */
	@Override
	public void doopenPay(Map<String, Object> params,ICommonCallback callback) {
		
		super.doopenPay(params, callback);
		
		
		// Logs each parameter as a "[ key : value ], " pair before the order is sent.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> elem : params.entrySet()) {
			sb.append("[ " + elem.getKey() + " : ");
			sb.append(elem.getValue() + " ], ");
		}
		Log.e(TAG, sb.toString());
		
		
		// price must be a String holding a number; it is parsed as a float and truncated toward
		// zero, so "6.99" becomes 6 and "0.5" becomes 0.
		int price = (int)Float.parseFloat((String) params.get("price"));
		String body = "充值";
		String payInfo = (String) params.get("moneyName");
		String comsdkOrder = (String) params.get("comsdkOrder");
		// moneyName and comsdkOrder are read as Strings, and body is fixed text; the vendor
		// reports the result to payCallback.
		QdSdkManager.getInstance().pay(mContext, "0", gameName, price, body, payInfo, comsdkOrder, payCallback);
		
	}
	
	private QdPayCallback payCallback =  new QdPayCallback(){
		
		public void onPayFinish(PayCallbackInfo PayInfo){
			// Success reports Do_Pay_Success and any other status reports Do_Pay_Fail.
			if(PayInfo.statusCode == 0) {
				binder.callback.commonCallFunc(ICommonCallback.Do_Pay_Success,0,"",bundle);
				}else{
					binder.callback.commonCallFunc(ICommonCallback.Do_Pay_Fail,0,"",bundle);
				}
		}
	};

	@Override
	public void dosetUserInfo(int pid,
			int sid,
			int rid,
			String platformUserId,
			String platformUserName,
			String serverName,
			String roleName, //角色名称
			int roleLevel, //角色等级
			String extraInfo)
	
	{
		super.dosetUserInfo(pid,sid,rid,platformUserId,platformUserName,serverName,roleName,roleLevel,extraInfo);
	}
	
	@Override
	public void doopenUserPanel() {

		super.doopenUserPanel();

	}

	@Override
	public void dologout(String params,ICommonCallback callback) {

		super.dologout(params,callback);
		// Logout always reports Do_Logout_Success straight away with no bundle.
		binder.callback.commonCallFunc(ICommonCallback.Do_Logout_Success, 0, "", null);
		
	}

	@Override
	public void doexit() {
		super.doexit();
		if (hasInit) {
			hasInit = false;
		}
	}

	@Override
	public void doplayAnimation() {
		super.doplayAnimation();
	}

	@Override
	public int dogetLoginState(String ext) {
		
		// Reports 0 whatever ext holds.
		return 0;
	}

	@Override
	public String dogetError(String ext) {

		return null;
	}

	@Override
	public String dogetChannelId() {

		return super.dogetChannelId();
	}
	
	@Override
	public String dogetPlatformAppId() {

		return super.dogetPlatformAppId();
	}

	@Override
	public void doonResume() {
		super.doonResume();
		

	}

	@Override
	public void doonPause() {
		super.doonPause();

		
	}

	@Override
	public void doonDestroy() {
		super.doonDestroy();
		

	}

	@Override
	public void doonActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.doonActivityResult(requestCode, resultCode, data);
		
		
	}
	
	/**
	 * These role and server hooks only log, and nothing is passed to the vendor SDK.
	 */
	@Override
	public void doOnEnterServer(Map<String,Object> params)
	{
		Log.v(TAG, "doOnEnterServer");
	}
	@Override
	public void doOnCreateRole(Map<String,Object> params)
	{
		Log.v(TAG, "doOnCreateRole");
	}
	
	@Override
	public void doOnLevelUp(Map<String,Object> params)
	{
		Log.v(TAG, "doOnLevelUp");
	}

	@Override
	public void dodoSdkQuit(Runnable run)
	{
		// The dialog is shown first because an AlertDialog builds its own content when first
		// shown, and setting the view afterwards replaces it with the custom layout.
		AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(CreateQuitLayout(myDialog));
	}	
		
	private View CreateQuitLayout(final AlertDialog dialog)
	{
		LinearLayout quitLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        
		// Vertical, so the buttons appear top to bottom in the order they are added at the end:
		// quit, cancel, cp quit.
		quitLayout.setOrientation(LinearLayout.VERTICAL);
        quitLayout.setLayoutParams(lpParams);
        
        //退出 
        Button button_quit = new Button(mContext);
        LinearLayout.LayoutParams btpParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        button_quit.setLayoutParams(btpParams1);
        button_quit.setText("退出");
        button_quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button reports its own code (Do_Game_Exit, Do_Game_Exit_Cancel,
				// Do_Game_Exit_Confirm for the cp quit) and then closes the dialog.
				binder.callback.commonCallFunc(ICommonCallback.Do_Game_Exit, 0, null, null);
				dialog.dismiss();
			}
		});
        
        //取消
        Button button_cancel = new Button(mContext);
        LinearLayout.LayoutParams btpParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        button_cancel.setLayoutParams(btpParams2);
        button_cancel.setText("取消");
        button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				binder.callback.commonCallFunc(ICommonCallback.Do_Game_Exit_Cancel, 0, null, null);
				dialog.dismiss();
			}
		});

        //cp退出
        Button button_cpQuit = new Button(mContext);
        LinearLayout.LayoutParams btpParams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        button_cpQuit.setLayoutParams(btpParams3);
        button_cpQuit.setText("cp退出");
        button_cpQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				binder.callback.commonCallFunc(ICommonCallback.Do_Game_Exit_Confirm, 0, null, null);
				dialog.dismiss();
			}
		});
        quitLayout.addView(button_quit);
        quitLayout.addView(button_cancel);
        quitLayout.addView(button_cpQuit);
        return quitLayout;
	}
	
}
