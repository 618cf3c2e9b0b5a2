/*
 * Checks the SDK's start-up on a freshly started example game. The tests cover what Init reports
 * and marks, actions sent before Init, the plugin calls and server requests a start produces, and
 * a start whose log file cannot be opened. Tests wait through SdkTestBase on the game's callbacks
 * or on the requests CommonServerStandIn keeps. restartGame() acts as a new process that keeps
 * storage.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.QdSdkManager;

import com.obvifen.commonserver.CommonServerStandIn;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.plugin.sample.QdPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SdkStartTest extends SdkTestBase {

	@Test
	public void applicationMarksItsHook() {
		RuntimeEnvironment.getApplication().onCreate();

		// GetCheckResult is false once a hook has been called and true while it has not, as the
		// test for actions dropped before Init also shows.
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.APPLICATION_INTETFACE));
	}

	@Test
	public void initReportsSuccessOnceForEachInitWithOnePlatform() throws Exception {
		call(IBinderCall.Action_Qd_Init);

		assertEquals(0, callback(ICommonCallback.Do_Init_Success).errcode);
		// initArgs[1] is the gameId parameter of the vendor's init.
		assertEquals("YOUR_GAME_ID", QdSdkManager.getInstance().initArgs[1]);
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.INIT_TNTERFACE));

		// initArgs is cleared, so the null check below shows that a second Init still reports
		// success without calling the vendor's init or the plugin's onCreate again.
		QdSdkManager.getInstance().initArgs = null;
		game.callbacks.clear();
		call(IBinderCall.Action_Qd_Init);

		assertEquals(0, callback(ICommonCallback.Do_Init_Success).errcode);
		assertNull(QdSdkManager.getInstance().initArgs);
		assertEquals(1, Collections.frequency(QdPlugin.calls, "onCreate"));
	}

	@Test
	public void actionsBeforeInitAreDropped() {
		// An account is set so that a login would succeed if it were not dropped.
		QdSdkManager.getInstance().setAccount("player", "9001", "token");

		call(IBinderCall.Action_Qd_Open_Common_Login);
		call(IBinderCall.Action_Check_Anti);

		assertTrue(game.callbacks.isEmpty());
		assertTrue(QdPlugin.calls.isEmpty());
		assertTrue(CheckInterface.GetCheckResult(CheckInterface.LOGIN_INTERFACE));
		assertTrue(CheckInterface.GetCheckResult(CheckInterface.ONRESUME_INTERFACE));
	}

	@Test
	public void initShowsAToastForEachUnmarkedHook() throws Exception {
		call(IBinderCall.Action_Qd_Init);
		callback(ICommonCallback.Do_Init_Success);

		// Setup forwarded Action_Qd_On_Resume before Init, where it was dropped, so that hook is
		// still unmarked. Init's own hook is marked, so it gets no toast.
		assertTrue(ShadowToast.showedToast("Action_Qd_Open_Common_Login 没有进行接入"));
		assertTrue(ShadowToast.showedToast("Action_Qd_On_Resume 没有进行接入"));
		assertFalse(ShadowToast.showedToast("Action_Qd_Init 没有进行接入"));
	}

	@Test
	public void listedPluginGetsItsParamsAndTheForwardedCalls() throws Exception {
		call(IBinderCall.Action_Qd_Init);
		QdSdkManager.getInstance().setAccount("player", "9001", "token");
		call(IBinderCall.Action_Qd_Open_Common_Login);
		callback(ICommonCallback.Do_Common_Login_Success);

		assertEquals(Collections.singletonMap("sampleKey", "sample-value"), QdPlugin.createParams);
		// firstEnter gets the platform uid 9001 that setAccount set.
		assertEquals(Arrays.asList("onCreate", "preLogin", "loginSucc", "firstEnter 9001"), QdPlugin.calls);
	}

	@Test
	public void startUploadsThePreviousSessionLog() throws Exception {
		// The first start's log is uploaded to report_comsdk.php on the next start.
		restartGame();

		List<Map<String, String>> uploads = requestsTo("report_comsdk.php", 1);
		assertTrue(uploads.get(0).get("log_file").contains("QdPluginsManager Begin"));
		assertEquals("10001", uploads.get(0).get("appid"));
		assertEquals("https", uploads.get(0).get("scheme"));
	}

	@Test
	public void aLogFileThatCannotBeOpenedLeavesTheSdkWorking() throws Exception {
		File blocked = new File(game.getExternalFilesDir(null), "obvifen/obvifen_common_sdk.log");
		blocked.delete();
		// A directory where the log file should be makes the file impossible to open.
		blocked.mkdirs();
		restartGame();
		call(IBinderCall.Action_Qd_Init);

		assertEquals(0, callback(ICommonCallback.Do_Init_Success).errcode);
	}

	@Test
	public void loggerLinesReachTheLogcatUrlWhenEnabled() throws Exception {
		QdConfig.updateGlobalConfigValue(QdConfig.Qd_LogCat_Enabled, "true");

		call(IBinderCall.Action_Ok_SelectServer);

		boolean found = false;
		for (Map<String, String> request : requestsTo("logcat.php", 1)) {
			// Any one of the requests may carry the line, so every request is scanned.
			found |= request.get("data").contains("doCallFunc action " + IBinderCall.Action_Ok_SelectServer);
		}
		assertTrue(found);
	}

	@Test
	public void installStatisticIsSentOnceAndActivationOnEachStart() throws Exception {
		// earlier tests' install statistics land up to 3 s after their Init
		Thread.sleep(3500);
		// Cleared only after the sleep, so late statistics from earlier tests are not counted.
		CommonServerStandIn.requests.clear();
		call(IBinderCall.Action_Qd_Init);
		requestsTo("api/sdk.php", 1);
		requestsTo("activate.php", 1);

		// A second start sends activation again. The wait after it lets a second install statistic
		// arrive if one were sent.
		restartGame();
		call(IBinderCall.Action_Qd_Init);
		requestsTo("activate.php", 2);
		Thread.sleep(3500);

		assertEquals(1, requestsTo("api/sdk.php", 1).size());
		assertEquals("10001", requestsTo("api/sdk.php", 1).get(0).get("prj_id"));
		assertEquals("https", requestsTo("api/sdk.php", 1).get(0).get("scheme"));
		assertEquals("https", requestsTo("activate.php", 1).get(0).get("scheme"));
	}
}
