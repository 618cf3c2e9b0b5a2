/*
 * Reports how far a player got through startup and login, using one lazily created instance that
 * holds the request fields. The constructor copies app, channel and device values once, on the
 * first getInstance call, so later changes to them are not seen; only uid is refreshed, at the SDK
 * login stage. doLostReport turns a stage code into a stage name, sends an account report for
 * login and later stages, and always sends a client report.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends funnel-stage loss reports over HTTPS on background threads. Client reports carry device and
 * channel fields, and account reports add uid.
 */
public class ComLostReporter {

	private Map<String, String> clientParams = new HashMap<String, String>();

	private Map<String, String> accParams = new HashMap<String, String>();

	private static String TAG = ComLostReporter.class.getName();

	/**
	 * Stage codes for doLostReport. Codes outside 101–108 fall to the default branch.
	 */
	public static final int INIT_GAME = 101;
	public static final int LOAD_RESOURCE = 102;
	public static final int OPEN_SDK = 103;
	public static final int SDK_LOGIN = 104;
	public static final int LOGIN_GAME = 105;
	public static final int SELECT_SERVER = 106;
	public static final int CREATE_ROLE = 107;
	public static final int ENTER_GAME = 108;

	private ComLostReporter() {
		clientParams.put("game_id", ComSDKAbstract.AppId);
		clientParams.put("ditch_name", QdPlatInfo.getInstance().getDitchName());
		clientParams.put("ditch_id", QdPlatInfo.getInstance().getDitchId());
		clientParams.put("sdk_version", QdPlatInfo.getInstance().getSdkVersion());
		clientParams.put("device_type", QdDeviceInfo.getDevType());
		clientParams.put("imei", QdDeviceInfo.getInstance().getIMEI());
		clientParams.put("system_version", QdDeviceInfo.getSystemVersion());
		clientParams.put("mac_addr", QdDeviceInfo.getMACAddress());
		clientParams.put("client_uuid", QdDeviceInfo.getInstance().getDeviceId());

		accParams.putAll(clientParams);
		accParams.put("uid", ComSDKAbstract.UID);
	}

	public static ComLostReporter getInstance() {
		if (instance == null) {
			Log.e(TAG, "CommonSDK ComLostReporter Initialized");
			instance = new ComLostReporter();
		}
		return instance;
	}

	private void doUpdate() {
		accParams.remove("uid");
		accParams.put("uid", ComSDKAbstract.UID);
	}

	/**
	 * An unknown code leaves state null, which string concatenation puts into the client report
	 * URL as the text null. Calls go through instance, which getInstance sets before any object
	 * can exist.
	 */
	public void doLostReport(int stateCode) {

		String state = null;

		switch (stateCode) {
			case INIT_GAME:
				state = "init_game";
				break;
			case LOAD_RESOURCE:
				state = "load_resource";
				break;
			case OPEN_SDK:
				state = "open_sdk";
				break;
			case SDK_LOGIN:
				// account report uses "init_login", client report below uses "sdk_login"
				state = "init_login";

				// uid is re-read here so that the login stage and later account reports carry the
				// current ComSDKAbstract.UID.
				instance.doUpdate();
				instance.doAccountLostReport(state);

				state = "sdk_login";
				break;
			case LOGIN_GAME:
				state = "login_game";
				instance.doAccountLostReport(state);
				break;
			case SELECT_SERVER:
				state = "select_server";
				break;
			case CREATE_ROLE:
				state = "create_role";
				instance.doAccountLostReport(state);
				break;
			case ENTER_GAME:
				state = "enter_game";
				instance.doAccountLostReport(state);
				break;
			default:
				break;
		}

		instance.doClientLostReport(state);
	}

	/**
	 * Sends clientParams itself rather than a copy. That map is filled in the constructor and not
	 * changed afterwards.
	 */
	private void doClientLostReport(final String state) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String reportResult = QdHttpRequest.doRequest(
						"https://sdk-report.example/comsdk/client_lost_rate.php?ac=" + state, clientParams
					);
					Log.d(TAG, "Client Loss Report Result: " + reportResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void doAccountLostReport(final String state) {
		// Each report sends its own copy, since doUpdate may change uid while it is sent.
		final Map<String, String> params = new HashMap<String, String>(accParams);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String reportResult = QdHttpRequest.doRequest(
						"https://sdk-report.example/comsdk/account_lost_rate.php?ac=" + state, params
					);
					Log.d(TAG, "Account Loss Report Result: " + reportResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static ComLostReporter instance = null;

}
