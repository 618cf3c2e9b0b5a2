/*
 * Sits between the game and the platform SDK. The constructor prepares logging, the platform and
 * device info, the static AppId and AppKey and the stored isAnti flag, and it builds callback, the
 * listener the platform reports into. doCallFunc runs each game action through two switches: the
 * first handles Action_Qd_Init, which creates platform, and the report-only funnel actions; the
 * second needs platform and sends the action to the platform, the plugin manager and
 * CheckInterface. A login success reported into callback is held back and checked with the common
 * server on a worker thread before the game sees it, and a pay can first fetch a pay number the
 * same way before openPay picks a pay plugin or the platform. Results reach the game through
 * toGame on the UI thread, and a successful login leaves its uid in ComSDKAbstract.UID and
 * QdConfig.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.log.ObvifenReportLogger;
import com.obvifen.commonsdk.util.QdDeviceInfo;
import com.obvifen.platinfo.api.ComSDKPlatform;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK that CommonSdkFactory hands to the game: doCallFunc dispatches the game's actions to the
 * platform, the plugins and the reports, and callback takes the platform's and plugins' reports,
 * does the SDK's side of them (login validation, plugin hooks) and hands them on to the game on
 * the UI thread.
 */
public class BinderLayer implements IBinderCall {

	private static final String TAG = BinderLayer.class.getName();

	/**
	 * "1" until the player registers a real name in RealCommActivity, then "0"; kept in the
	 * QdCommonSdk preferences.
	 */
	public static String isAnti = "1";

	/**
	 * The listener given to the platform in the login, logout, statistic and pay calls below. It
	 * is public because RealCommActivity reports the real-name result through it too, so that
	 * result reaches the game via toGame like any other.
	 */
	public ICommonCallback callback = null;

	/**
	 * The game's activity: it builds the platform, and every game callback runs on its UI thread.
	 */
	private Activity mContext = null;

	/**
	 * Called only from toGame, so the game always hears on the UI thread.
	 */
	private ICommonCallback mGameCallback = null;

	/**
	 * Null until the first Action_Qd_Init; while it is null, the second switch of doCallFunc is
	 * never reached.
	 */
	private ComSDKAbstract platform = null;

	/**
	 * Order matters here. The log is reported and re-initialised first, and the info singletons
	 * are created with the activity before AppId and AppKey are read. QdPluginsManager is created
	 * last, when callback is already set on this binder.
	 */
	public BinderLayer(Activity act, ICommonCallback gameCallback) {
		mContext = act;
		mGameCallback = gameCallback;
		// Uploads the previous session's last_comsdk.log before Initial overwrites it.
		ObvifenReportLogger.Report(act, "comsdk", "last_comsdk.log", "last_comsdk.log");
		ObvifenLoggerHelper.Initial(act);
		// These activity-taking getInstance calls come before any no-argument getInstance call
		// this class makes later.
		QdPlatInfo.getInstance(act);
		QdDeviceInfo.getInstance(act);
		// These are static, so every binder shares them; AppId is later sent as "appid" in both
		// common server requests.
		ComSDKAbstract.AppId = QdPlatInfo.getCommAppid(act);
		ComSDKAbstract.AppKey = QdPlatInfo.getCommAppkey(act);
		// The default "1" holds until RealCommActivity writes "0" under the same preferences file
		// and key, so a registration survives a new binder.
		isAnti = act.getSharedPreferences("QdCommonSdk", Context.MODE_PRIVATE).getString("isAnti", "1");
		CheckInterface.setPackName(act, act);
		// Login success, register success and pay success get the SDK's handling here first; every
		// other code, Do_RealName_Register included, goes straight on to the game.
		callback = new ICommonCallback() {
			@Override
			public void commonCallFunc(int code, int errcode, String msg, Bundle bundleExtra) {
				QdLogger.i(TAG, "callback code " + code + " errcode " + errcode + " msg " + msg);
				if (code == Do_Common_Login_Success) {
					validateLogin(bundleExtra);
					// Without this return the game would get an unvalidated login; validateLogin
					// sends its own Do_Common_Login_Success or Do_Login_Fail later.
					return;
				} else if (code == Do_Register_Success) {
					QdPluginsManager.getInstance().register();
				} else if (code == Do_Pay_Success) {
					QdPluginsManager.getInstance().paySucc(bundleExtra);
				}
				toGame(code, errcode, msg, bundleExtra);
			}
		};
		QdPluginsManager.getInstance(act, this);
	}

	/**
	 * Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
	 * otherwise, so calls from worker threads still reach the game on the UI thread.
	 */
	private void toGame(final int code, final int errcode, final String msg, final Bundle bundle) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameCallback.commonCallFunc(code, errcode, msg, bundle);
			}
		});
	}

	/**
	 * args and params are read per action: some actions parse args entries as integers, and the
	 * getters write their answer into params under "result". The lifecycle hooks go to the
	 * platform before the plugins and are then marked in CheckInterface. Actions listed in neither
	 * switch are only logged.
	 */
	@Override
	public void doCallFunc(int ActionType, String[] args, Map<String, Object> params, Runnable run) {
		QdLogger.i(TAG, "doCallFunc action " + ActionType);
		switch (ActionType) {
		// A repeated Init keeps the existing platform and calls doCannInit on it instead, so
		// plugins get onCreate only once. Both paths then mark the init hook and report the
		// INIT_GAME stage.
		case Action_Qd_Init:
			if (platform == null) {
				platform = new ComSDKPlatform(mContext, this);
				QdPluginsManager.getInstance().onCreate();
			} else {
				platform.doCannInit();
			}
			CheckInterface.putIntefaceSign(CheckInterface.INIT_TNTERFACE);
			ComLostReporter.getInstance().doLostReport(ComLostReporter.INIT_GAME);
			CheckInterface.CheckToast();
			return;
		// These report-only actions return before the platform check, so their funnel stage is
		// sent even before Init.
		case Action_Qd_On_Load_Resource:
			ComLostReporter.getInstance().doLostReport(ComLostReporter.LOAD_RESOURCE);
			return;
		case Action_Qd_On_Login_Game:
			ComLostReporter.getInstance().doLostReport(ComLostReporter.LOGIN_GAME);
			return;
		case Action_Qd_On_Select_Server:
			ComLostReporter.getInstance().doLostReport(ComLostReporter.SELECT_SERVER);
			return;
		}
		// Any other action before Init is logged and dropped, and the game gets no callback for
		// it.
		if (platform == null) {
			QdLogger.w(TAG, "action " + ActionType + " before Action_Qd_Init is dropped");
			return;
		}
		QdPluginsManager plugins = QdPluginsManager.getInstance();
		switch (ActionType) {
		case Action_Qd_Login:
			platform.dologin(params);
			break;
		case Action_Qd_Open_Login:
			platform.doopenLogin(callback);
			break;
		case Action_Qd_Open_Login_Extra:
			// args[0] must be an integer string; otherwise Integer.parseInt throws
			// NumberFormatException, and the exception leaves doCallFunc.
			platform.doopenLoginExtra(Integer.parseInt(args[0]), callback);
			break;
		case Action_Qd_Send_Statistic:
			platform.doSendStatistic(Integer.parseInt(args[0]), args[1], callback);
			break;
		// Plugins see the pay first. With forceUseCommonPayNo on, the platform's pre-hook runs,
		// then getCommonPayNo fetches a pay number on a worker thread, and only its success calls
		// openPay. Otherwise openPay runs at once.
		case Action_Qd_Open_Pay:
			plugins.onPay(params);
			if (QdPlatInfo.getInstance().getForceUseCommonPayNo()) {
				platform.doPreGetCommonPayNo(params);
				getCommonPayNo(params);
			} else {
				openPay(params);
			}
			break;
		case Action_Qd_Set_User_Info:
			// Nine args: entries 0, 1, 2 and 7 are parsed as integers, and the rest are passed as
			// strings.
			platform.dosetUserInfo(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), args[3], args[4], args[5], args[6], Integer.parseInt(args[7]), args[8]);
			break;
		case Action_Qd_Open_User_Panel:
			platform.doopenUserPanel();
			break;
		// The logout hook is marked and plugins log out before the platform does. The first arg is
		// optional, since arg gives null when it is missing.
		case Action_Qd_Logout:
			CheckInterface.putIntefaceSign(CheckInterface.LOGOUT_INTERFACE);
			plugins.logout();
			platform.dologout(arg(args, 0), callback);
			break;
		case Action_Qd_Exit:
			platform.doexit();
			// Stops every QdLooper after the platform has exited.
			QdLooper.stopAllLooper();
			break;
		// The getters answer by writing into params under "result", so params must be a writable
		// map. The answer may itself be null, as the channel id is in the tests.
		case Action_Qd_Get_Login_State:
			params.put("result", platform.dogetLoginState(arg(args, 0)));
			break;
		case Action_Qd_Get_Error:
			params.put("result", platform.dogetError(arg(args, 0)));
			break;
		case Action_Qd_Get_Channel_Id:
			params.put("result", platform.dogetChannelId());
			break;
		case Action_Qd_Get_Platform_App_Id:
			params.put("result", platform.dogetPlatformAppId());
			break;
		case Action_Qd_Play_Animation:
			platform.doplayAnimation();
			break;
		case Action_Qd_Do_Sdk_Quit:
			CheckInterface.putIntefaceSign(CheckInterface.SDKQUIT_INTERFACE);
			platform.dodoSdkQuit(run);
			break;
		// Marks the login hook, reports the OPEN_SDK stage and lets plugins prepare before the
		// platform opens login. The platform's answer comes back into callback and so goes through
		// validateLogin.
		case Action_Qd_Open_Common_Login:
			CheckInterface.putIntefaceSign(CheckInterface.LOGIN_INTERFACE);
			ComLostReporter.getInstance().doLostReport(ComLostReporter.OPEN_SDK);
			plugins.preLogin();
			platform.doOpenCommonLogin(callback);
			break;
		// Lifecycle hooks run platform first, then plugins, then the CheckInterface mark; the five
		// cases below keep the same order.
		case Action_Qd_On_Resume:
			platform.doonResume();
			plugins.onResume();
			CheckInterface.putIntefaceSign(CheckInterface.ONRESUME_INTERFACE);
			break;
		case Action_Qd_On_Pause:
			platform.doonPause();
			plugins.onPause();
			CheckInterface.putIntefaceSign(CheckInterface.PAUSE_INTERFACE);
			break;
		case Action_Qd_On_Start:
			platform.doonStart();
			plugins.onStart();
			CheckInterface.putIntefaceSign(CheckInterface.START_INTERFACE);
			break;
		case Action_Qd_On_Stop:
			platform.doonStop();
			plugins.onStop();
			CheckInterface.putIntefaceSign(CheckInterface.STOP_INTERFACE);
			break;
		case Action_Qd_On_Restart:
			platform.doonRestart();
			plugins.onRestart();
			CheckInterface.putIntefaceSign(CheckInterface.RESTART_INTERFACE);
			break;
		case Action_Qd_On_Destroy:
			platform.doonDestroy();
			plugins.onDestroy();
			CheckInterface.putIntefaceSign(CheckInterface.DESTROY_INTERFACE);
			break;
		case Action_Qd_On_Activity_Result:
			// args[0] is the request code and args[1] the result code, parsed for both calls; the
			// Intent is read from params under "data".
			platform.doonActivityResult(Integer.parseInt(args[0]), Integer.parseInt(args[1]), (Intent) params.get("data"));
			plugins.onActivityResult(Integer.parseInt(args[0]), Integer.parseInt(args[1]), (Intent) params.get("data"));
			break;
		case Action_Qd_On_NewIntent:
			platform.doonNewIntent((Intent) params.get("intent"));
			plugins.onNewIntent((Intent) params.get("intent"));
			break;
		case Action_Qd_On_BackPressed:
			platform.doonBackPressed();
			break;
		// Unlike the lifecycle hooks, role and server events reach the plugins before the
		// platform.
		case Action_Qd_On_Create_Role:
			CheckInterface.putIntefaceSign(CheckInterface.CREATE_INTERFACE);
			ComLostReporter.getInstance().doLostReport(ComLostReporter.CREATE_ROLE);
			plugins.onCreateRole(params);
			platform.doOnCreateRole(params);
			break;
		case Action_Qd_On_Level_Up:
			CheckInterface.putIntefaceSign(CheckInterface.LEVELUP_INTERFACE);
			plugins.onLevelUp(params);
			platform.doOnLevelUp(params);
			break;
		case Action_Qd_On_Enter_Server:
			CheckInterface.putIntefaceSign(CheckInterface.ENTER_INTERFACE);
			ComLostReporter.getInstance().doLostReport(ComLostReporter.ENTER_GAME);
			plugins.onEnterServer(params);
			platform.doOnEnterServer(params);
			break;
		// In the tests, these three actions answer Do_Can_Select_Server with "canselect" "1",
		// answer Do_Retuen_Anti_Sign with the user type, and start RealCommActivity.
		case Action_Ok_SelectServer:
			platform.CanSelectServer(params);
			break;
		case Action_Check_Anti:
			platform.CheckoutSelect();
			break;
		case Action_Open_Real_View:
			platform.CommOpenRealView();
			break;
		default:
			QdLogger.w(TAG, "action " + ActionType + " is not served");
			break;
		}
	}

	/**
	 * Gives null rather than throwing when args is null or too short; for example, arg({"token"},
	 * 1) is null.
	 */
	private static String arg(String[] args, int index) {
		return args != null && args.length > index ? args[index] : null;
	}

	/**
	 * A pay plugin takes the pay whenever one is present. Only without one does the platform pay,
	 * reporting back through callback, where Do_Pay_Success reaches the plugins' paySucc before
	 * the game.
	 */
	private void openPay(Map<String, Object> params) {
		if (QdPluginsManager.getInstance().hasPayPlugin()) {
			QdPluginsManager.getInstance().pay(params);
		} else {
			platform.doopenPay(params, callback);
		}
	}

	/**
	 * Login validation with the common server (unless forceValidateLoginInfo is off): on success
	 * the game gets Do_Common_Login_Success with the comsdk fields added, on failure Do_Login_Fail
	 * with the ErrorCode as errcode.
	 */
	private void validateLogin(final Bundle bundle) {
		// Without validation no request is made, and the platform uid fills both uid fields
		// synchronously; the token and time fields are then absent from data.
		if (!QdPlatInfo.getInstance().getForceValidateUserInfo()) {
			Map<String, String> data = new HashMap<String, String>();
			data.put(QdConfig.Qd_ComSdk_UID, bundle.getString("uid"));
			data.put(QdConfig.Qd_Sdk_UID, bundle.getString("uid"));
			loginSucceeded(bundle, new JSONObject(data));
			return;
		}
		final String url = QdConfig.get(QdConfig.Qd_Loign_Entrance);
		// With no configured entrance, the login fails at once with its own code and a null
		// bundle.
		if (url == null) {
			toGame(ICommonCallback.Do_Login_Fail, ErrorCode.COM_SDK_NO_COMSERVER_USER_VALIDATE_URL, "no common server url", null);
			return;
		}
		// Read on the calling thread before the worker starts; from outside, the worker uses only
		// url, request and this flag.
		final boolean forceSDKUID = QdPlatInfo.getInstance().getForceSDKUID();
		final Map<String, String> request = new HashMap<String, String>();
		// Every key of the platform's bundle is sent as a string. A value that is not a String
		// reads as null from Bundle.getString, and QdHttpRequest.doRequest sends it empty.
		for (String key : bundle.keySet()) {
			request.put(key, bundle.getString(key));
		}
		// appid and ditch_id are added last, so they replace bundle keys of the same name.
		request.put("appid", ComSDKAbstract.AppId);
		request.put("ditch_id", QdPlatInfo.getInstance().getDitchId());
		// Android forbids network access on the main thread, hence the worker; its result is
		// posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int error = 0;
				String message = "login validation failed";
				JSONObject data = null;
				try {
					JSONObject json = askCommonServer(url, request);
					// Checks run in order and the first miss sets the error, so 0 means every
					// check passed. For example, {"code":0,"data":{}} stops at the uid check with
					// COM_SDK_USER_VALIDATE_FAIL_NO_UID. A blank answer becomes null in
					// askCommonServer and counts as a missing code.
					if (json == null || !json.has("code")) {
						error = ErrorCode.COM_SDK_VALIDATE_USER_EMPTY_CODE_OR_EMPTY_OBJECT;
					} else if (json.getInt("code") != 0) {
						error = ErrorCode.COM_SDK_USER_VALIDATE_FAIL;
						// Only a non-zero code takes the server's msg as the message; the other
						// errors keep the default text or the exception text.
						message = json.optString("msg", message);
					} else if ((data = json.optJSONObject("data")) == null) {
						// data is assigned in the condition above and stays set for the later
						// field checks and for loginSucceeded.
						error = ErrorCode.COM_SDK_JSON_LOST_DATA_FIELD;
					} else if (!data.has(QdConfig.Qd_ComSdk_UID)) {
						error = ErrorCode.COM_SDK_USER_VALIDATE_FAIL_NO_UID;
					} else if (!data.has(QdConfig.Qd_ComSdk_Token)) {
						error = ErrorCode.COM_SDK_JSON_LOST_COMTOKEN_FIELD;
					} else if (!data.has(QdConfig.Qd_ComSdk_Time)) {
						error = ErrorCode.COM_SDK_JSON_LOST_COMTIME_FIELD;
					} else if (forceSDKUID && !data.has(QdConfig.Qd_Sdk_UID)) {
						// The sdk uid is required only when forceSDKUID is on, because only then
						// does loginSucceeded take UID from it.
						error = ErrorCode.COM_SDK_JSON_LOST_SDK_UID;
					}
				} catch (IOException e) {
					// IOException comes from the request. JSONException comes from parsing, or
					// from getInt on a code that is not a number, as with the answer "not json".
					// Anything else gets the unknown-exception code.
					error = ErrorCode.COM_SDK_IO_EXCEPTION;
					message = e.toString();
				} catch (JSONException e) {
					error = ErrorCode.COM_SDK_JSON_ENCODE_DECODE_ERROR;
					message = e.toString();
				} catch (Exception e) {
					error = ErrorCode.COM_SDK_UNKNOWED_EXCEPTION;
					message = e.toString();
				}
				final int finalError = error;
				final String finalMessage = message;
				final JSONObject finalData = data;
				// Back on the UI thread, the success path touches platform and plugins, and toGame
				// then runs the game callback at once.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (finalError == 0) {
							loginSucceeded(bundle, finalData);
						} else {
							QdLogger.e(TAG, "login validation error " + finalError + ": " + finalMessage);
							toGame(ICommonCallback.Do_Login_Fail, finalError, finalMessage, null);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * UID takes the sdk uid when forceSDKUID is on and the comsdk uid otherwise; for data
	 * {"comsdk_uid":"1","sdk_uid":"9001"} with the flag on, UID is "9001". JSONObject.optString
	 * gives "" for a missing key, so without validation the token and time are stored as empty
	 * strings.
	 */
	private void loginSucceeded(Bundle bundle, JSONObject data) {
		String comsdkUid = data.optString(QdConfig.Qd_ComSdk_UID);
		String sdkUid = data.optString(QdConfig.Qd_Sdk_UID);
		ComSDKAbstract.UID = QdPlatInfo.getInstance().getForceSDKUID() ? sdkUid : comsdkUid;
		// The four fields go both into QdConfig and into the platform's bundle, so the game's
		// success bundle carries the platform's own keys plus these.
		String[] keys = { QdConfig.Qd_ComSdk_UID, QdConfig.Qd_ComSdk_Token, QdConfig.Qd_ComSdk_Time, QdConfig.Qd_Sdk_UID };
		for (String key : keys) {
			QdConfig.set(key, data.optString(key));
			bundle.putString(key, data.optString(key));
		}
		// The platform, the SDK_LOGIN report and the plugins all run before the game hears of the
		// login; firstEnter gets the platform's uid, not the comsdk one.
		platform.doOnGetUid(data);
		ComLostReporter.getInstance().doLostReport(ComLostReporter.SDK_LOGIN);
		QdPluginsManager.getInstance().loginSucc();
		QdPluginsManager.getInstance().firstEnter(bundle.getString("uid"));
		toGame(ICommonCallback.Do_Common_Login_Success, 0, "", bundle);
	}

	/**
	 * Asks the common server for a pay number, puts it and its ext1..3 into params, and goes on to
	 * the pay; on failure the game gets Do_Pay_Fail with the ErrorCode as errcode.
	 */
	private void getCommonPayNo(final Map<String, Object> params) {
		// Without a pay number URL the pay fails at once, and neither a plugin nor the platform
		// pays.
		final String url = QdConfig.get(QdConfig.Qd_PayNo_URL);
		if (url == null) {
			toGame(ICommonCallback.Do_Pay_Fail, ErrorCode.COM_SDK_NO_COMSERVER_PAYNO_URL, "no common server url", null);
			return;
		}
		final Map<String, String> request = new HashMap<String, String>();
		// Every param is sent as its String.valueOf text, so an Integer 600 goes as "600"; null
		// stays null and is sent empty.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			request.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		// appid overwrites any game param of that name.
		request.put("appid", ComSDKAbstract.AppId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int error = 0;
				String message = "get pay number failed";
				JSONObject data = null;
				try {
					JSONObject json = askCommonServer(url, request);
					// These checks follow the same first-miss order as the login checks: code,
					// then data with payno, then ext1, ext2 and ext3.
					if (json == null || !json.has("code")) {
						error = ErrorCode.COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT;
					} else if (json.getInt("code") != 0) {
						error = ErrorCode.COM_SDK_GET_PAYNO_FAIL;
						message = json.optString("msg", message);
					} else if ((data = json.optJSONObject("data")) == null || !data.has("payno")) {
						error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_PAYNO;
					} else if (!data.has(ParamsNameTable.Pay_Ext1)) {
						error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT1;
					} else if (!data.has(ParamsNameTable.Pay_Ext2)) {
						error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT2;
					} else if (!data.has(ParamsNameTable.Pay_Ext3)) {
						error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT3;
					}
				} catch (Exception e) {
					// Every exception here, IO or JSON alike, maps to the empty-code error, with
					// the exception text as the message.
					error = ErrorCode.COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT;
					message = e.toString();
				}
				final int finalError = error;
				final String finalMessage = message;
				final JSONObject finalData = data;
				// On success, the pay number and the three ext fields are written into the game's
				// own params map, and openPay then hands that map to a pay plugin or the platform.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (finalError != 0) {
							QdLogger.e(TAG, "pay number error " + finalError + ": " + finalMessage);
							toGame(ICommonCallback.Do_Pay_Fail, finalError, finalMessage, null);
							return;
						}
						params.put(ParamsNameTable.Pay_CommonSdkPayOrder, finalData.optString("payno"));
						params.put(ParamsNameTable.Pay_CommonSdkPayExt1, finalData.optString(ParamsNameTable.Pay_Ext1));
						params.put(ParamsNameTable.Pay_CommonSdkPayExt2, finalData.optString(ParamsNameTable.Pay_Ext2));
						params.put(ParamsNameTable.Pay_CommonSdkPayExt3, finalData.optString(ParamsNameTable.Pay_Ext3));
						openPay(params);
					}
				});
			}
		}).start();
	}

	/**
	 * The common server's answer, or null when it is empty.
	 */
	private static JSONObject askCommonServer(String url, Map<String, String> request) throws IOException, JSONException {
		// Request failures are thrown on to the callers' catch blocks; the raw answer is logged
		// first.
		String result = QdHttpRequest.doRequest(url, request);
		QdLogger.i(TAG, "common server " + url + " answers " + result);
		// A blank or whitespace answer gives null, which callers count as a missing code; any
		// other text that is not a JSON object throws JSONException.
		return result == null || result.trim().length() == 0 ? null : new JSONObject(result);
	}
}
