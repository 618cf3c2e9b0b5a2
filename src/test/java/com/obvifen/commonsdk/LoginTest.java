/*
 * Every test runs an Init, signs in the platform account player, 9001, token-abc through
 * QdSdkManager, then opens the common login and checks the game's callback. setting changes a
 * CommonSdkSettings entry, and QdConfig.set points the login entrance at a URL produced by
 * answering, so each case controls what the common server returns. The cases cover a validated
 * login, a missing account, login without validation, the failure codes and forceUseSDKUID.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.obvifen.sdk.QdSdkManager;

import com.obvifen.commonserver.CommonServerStandIn;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.example.ExampleGameActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class LoginTest extends SdkTestBase {

	@Before
	public void initAndSignIn() throws Exception {
		call(IBinderCall.Action_Qd_Init);
		QdSdkManager.getInstance().setAccount("player", "9001", "token-abc");
	}

	/**
	 * Stores value as a one-element list, the shape the settings section holds.
	 */
	private void setting(String key, String value) {
		QdPlatInfo.getInstance().getSection(QdPlatInfo.CommonSdkSettings).put(key, Arrays.asList(value));
	}

	/**
	 * Clears earlier callbacks so that callback() finds this attempt's Do_Login_Fail.
	 */
	private ExampleGameActivity.Callback loginFailure() throws Exception {
		game.callbacks.clear();
		call(IBinderCall.Action_Qd_Open_Common_Login);
		return callback(ICommonCallback.Do_Login_Fail);
	}

	@Test
	public void loginReturnsTheValidatedAccount() throws Exception {
		call(IBinderCall.Action_Qd_Open_Common_Login);

		Bundle bundle = callback(ICommonCallback.Do_Common_Login_Success).bundle;
		assertEquals("player", bundle.getString("plat_user_name"));
		assertEquals("9001", bundle.getString("uid"));
		assertEquals("token-abc", bundle.getString("ticket"));
		// The sign is the lowercase MD5 hex of name, token and uid joined as
		// "playertoken-abc9001", padded to 32 digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("playertoken-abc9001".getBytes("UTF-8"))));
		assertEquals(md5, bundle.getString("sign"));
		assertTrue(bundle.getString("time").length() > 0);
		assertTrue(bundle.getString("comsdk_token").length() > 0);
		assertTrue(bundle.getString("comsdk_time").length() > 0);
		assertEquals("9001", bundle.getString("sdk_uid"));
		String comsdkUid = bundle.getString("comsdk_uid");
		// Without forceUseSDKUID, UID and QdConfig hold the comsdk uid.
		assertEquals(comsdkUid, ComSDKAbstract.UID);
		assertEquals(comsdkUid, QdConfig.get(QdConfig.Qd_ComSdk_UID));
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.LOGIN_INTERFACE));
		// The one account report is the init_login stage, carrying the comsdk uid over https.
		Map<String, String> report = requestsTo("account_lost_rate.php", 1).get(0);
		assertEquals("init_login", report.get("ac"));
		assertEquals(comsdkUid, report.get("uid"));
		assertEquals("https", report.get("scheme"));
	}

	@Test
	public void loginWithoutAccountIsCancelled() throws Exception {
		// With no account set, the login is cancelled with errcode 0 rather than failed.
		QdSdkManager.getInstance().setAccount(null, null, null);

		call(IBinderCall.Action_Qd_Open_Common_Login);

		assertEquals(0, callback(ICommonCallback.Do_Login_Cancel).errcode);
	}

	@Test
	public void loginWithoutValidationTakesThePlatformUid() throws Exception {
		// With validation off, the platform uid 9001 becomes comsdk_uid, and no login_validate.php
		// request is made.
		setting("forceValidateLoginInfo", "false");

		call(IBinderCall.Action_Qd_Open_Common_Login);

		Bundle bundle = callback(ICommonCallback.Do_Common_Login_Success).bundle;
		assertEquals("9001", bundle.getString("comsdk_uid"));
		assertEquals("9001", ComSDKAbstract.UID);
		for (Map<String, String> request : CommonServerStandIn.requests) {
			assertFalse(request.get("path").endsWith("login_validate.php"));
		}
	}

	@Test
	public void validationFailuresReportTheirErrorCodes() throws Exception {
		QdConfig.set(QdConfig.Qd_Loign_Entrance, null);
		assertEquals(ErrorCode.COM_SDK_NO_COMSERVER_USER_VALIDATE_URL, loginFailure().errcode);
		// The request to localhost port 1 fails, which the test expects as the IO error.
		QdConfig.set(QdConfig.Qd_Loign_Entrance, "http://localhost:1/");
		assertEquals(ErrorCode.COM_SDK_IO_EXCEPTION, loginFailure().errcode);

		// answers[i] expects errors[i]. Blank and code-less answers give the empty-code error, and
		// code 1 gives the validate failure with msg "denied". Each missing data, uid, token or
		// time field then gives its own code, and text that is not JSON gives the JSON error.
		String[] answers = { "", "{\"msg\":\"no code\"}", "{\"code\":1,\"msg\":\"denied\"}", "{\"code\":0}",
				"{\"code\":0,\"data\":{}}", "{\"code\":0,\"data\":{\"comsdk_uid\":\"1\"}}",
				"{\"code\":0,\"data\":{\"comsdk_uid\":\"1\",\"comsdk_token\":\"t\"}}", "not json" };
		int[] errors = { ErrorCode.COM_SDK_VALIDATE_USER_EMPTY_CODE_OR_EMPTY_OBJECT, ErrorCode.COM_SDK_VALIDATE_USER_EMPTY_CODE_OR_EMPTY_OBJECT,
				ErrorCode.COM_SDK_USER_VALIDATE_FAIL, ErrorCode.COM_SDK_JSON_LOST_DATA_FIELD, ErrorCode.COM_SDK_USER_VALIDATE_FAIL_NO_UID,
				ErrorCode.COM_SDK_JSON_LOST_COMTOKEN_FIELD, ErrorCode.COM_SDK_JSON_LOST_COMTIME_FIELD, ErrorCode.COM_SDK_JSON_ENCODE_DECODE_ERROR };
		for (int i = 0; i < answers.length; i++) {
			QdConfig.set(QdConfig.Qd_Loign_Entrance, answering(answers[i]));
			ExampleGameActivity.Callback failure = loginFailure();
			assertEquals(answers[i], errors[i], failure.errcode);
			if (errors[i] == ErrorCode.COM_SDK_USER_VALIDATE_FAIL) {
				assertEquals("denied", failure.msg);
			}
		}
	}

	@Test
	public void forceUseSDKUIDTakesTheSdkUidAndNeedsIt() throws Exception {
		// With forceUseSDKUID on, the server's comsdk_uid differs from 9001, but UID takes the sdk
		// uid 9001. An answer lacking sdk_uid fails with COM_SDK_JSON_LOST_SDK_UID.
		setting("forceUseSDKUID", "true");

		call(IBinderCall.Action_Qd_Open_Common_Login);

		assertNotEquals("9001", callback(ICommonCallback.Do_Common_Login_Success).bundle.getString("comsdk_uid"));
		assertEquals("9001", ComSDKAbstract.UID);
		QdConfig.set(QdConfig.Qd_Loign_Entrance, answering("{\"code\":0,\"data\":{\"comsdk_uid\":\"1\",\"comsdk_token\":\"t\",\"comsdk_time\":\"2\"}}"));
		assertEquals(ErrorCode.COM_SDK_JSON_LOST_SDK_UID, loginFailure().errcode);
	}
}
