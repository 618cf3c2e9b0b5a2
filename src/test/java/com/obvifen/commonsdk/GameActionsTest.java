/*
 * Drives game actions through call, after an Init in every test, and checks their effects. These
 * are the codes recorded in game.callbacks, the names in QdPlugin.calls, the CheckInterface marks,
 * and the requests in CommonServerStandIn.requests; GetCheckResult is asserted false once a hook
 * has run. Lifecycle cases go through the activity controller rather than call. Funnel reports are
 * sent asynchronously, so that test polls with waitFor before asserting.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvifen.commonserver.CommonServerStandIn;
import com.obvifen.plugin.sample.QdPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameActionsTest extends SdkTestBase {

	/**
	 * Every test starts with the platform created, so second-switch actions are served.
	 */
	@Before
	public void init() {
		call(IBinderCall.Action_Qd_Init);
	}

	@Test
	public void logoutReportsSuccess() throws Exception {
		// The single arg is the one BinderLayer passes to dologout through arg.
		call(IBinderCall.Action_Qd_Logout, "token");

		assertEquals(0, callback(ICommonCallback.Do_Logout_Success).errcode);
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.LOGOUT_INTERFACE));
		assertTrue(QdPlugin.calls.contains("logout"));
	}

	@Test
	public void quitDialogButtonsReportTheirCodes() throws Exception {
		// Button i of the quit dialog must report codes[i]: exit, cancel and confirm, in that
		// order.
		int[] codes = { ICommonCallback.Do_Game_Exit, ICommonCallback.Do_Game_Exit_Cancel, ICommonCallback.Do_Game_Exit_Confirm };
		for (int i = 0; i < codes.length; i++) {
			call(IBinderCall.Action_Qd_Do_Sdk_Quit);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog's content holds one group whose children are the buttons.
			ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			buttons.getChildAt(i).performClick();

			// Only the last recorded callback is checked, since each loop pass adds one.
			assertEquals(codes[i], game.callbacks.get(game.callbacks.size() - 1).code);
			assertFalse(dialog.isShowing());
		}
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.SDKQUIT_INTERFACE));
	}

	@Test
	public void lifecycleReachesThePluginsAndMarksItsHooks() {
		// Request code 7 with RESULT_OK, which is -1, gives the expected "onActivityResult 7 -1".
		game.startActivityForResult(new Intent("pick"), 7);
		shadowOf(game).receiveResult(new Intent("pick"), Activity.RESULT_OK, new Intent());
		// No start() is called; onStart is expected from restart() before resume.
		controller.newIntent(new Intent()).pause().stop().restart().resume().pause().stop().destroy();

		assertTrue(QdPlugin.calls.containsAll(Arrays.asList("onActivityResult 7 -1", "onNewIntent", "onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy")));
		for (String hook : new String[] { CheckInterface.ONRESUME_INTERFACE, CheckInterface.PAUSE_INTERFACE, CheckInterface.START_INTERFACE,
				CheckInterface.STOP_INTERFACE, CheckInterface.RESTART_INTERFACE, CheckInterface.DESTROY_INTERFACE }) {
			assertFalse(hook, CheckInterface.GetCheckResult(hook));
		}
	}

	@Test
	public void exitThenTheActivityFinishingReachesThePlugins() {
		// After Exit stops the loopers, the finishing activity's pause, stop and destroy still
		// reach the plugins.
		call(IBinderCall.Action_Qd_Exit);
		game.finish();
		controller.pause().stop().destroy();

		assertTrue(QdPlugin.calls.containsAll(Arrays.asList("onPause", "onStop", "onDestroy")));
	}

	@Test
	public void roleAndServerEventsReachThePluginsAndAreMarked() {
		call(IBinderCall.Action_Qd_On_Enter_Server);
		call(IBinderCall.Action_Qd_On_Create_Role);
		call(IBinderCall.Action_Qd_On_Level_Up);

		assertTrue(QdPlugin.calls.containsAll(Arrays.asList("onEnterServer", "onCreateRole", "onLevelUp")));
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.ENTER_INTERFACE));
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.CREATE_INTERFACE));
		assertFalse(CheckInterface.GetCheckResult(CheckInterface.LEVELUP_INTERFACE));
	}

	/**
	 * Collects the "ac" stage of each recorded request whose path ends with pathEnd, iterating a
	 * copy so that requests recorded meanwhile don't change the loop.
	 */
	private static Set<String> stages(String pathEnd) {
		Set<String> stages = new HashSet<String>();
		for (Map<String, String> request : new ArrayList<Map<String, String>>(CommonServerStandIn.requests)) {
			if (request.get("path").endsWith(pathEnd)) {
				stages.add(request.get("ac"));
			}
		}
		return stages;
	}

	@Test
	public void funnelReportsCarryTheStage() throws Exception {
		// init_game comes from the Init in init(), so it is not called here.
		for (int action : new int[] { IBinderCall.Action_Qd_On_Load_Resource, IBinderCall.Action_Qd_On_Login_Game, IBinderCall.Action_Qd_On_Select_Server,
				IBinderCall.Action_Qd_On_Create_Role, IBinderCall.Action_Qd_On_Enter_Server }) {
			call(action);
		}

		final List<String> client = Arrays.asList("init_game", "load_resource", "login_game", "select_server", "create_role", "enter_game");
		// Only the login, role and enter stages go to the account report; the exact-set check
		// below shows that load_resource and select_server never do.
		final List<String> account = Arrays.asList("login_game", "create_role", "enter_game");
		waitFor(() -> stages("client_lost_rate.php").containsAll(client) && stages("account_lost_rate.php").containsAll(account));
		assertEquals(new HashSet<String>(account), stages("account_lost_rate.php"));
		// Six client plus three account reports make nine in all, and each must use https.
		for (Map<String, String> request : requestsTo("lost_rate.php", client.size() + account.size())) {
			assertEquals("https", request.get("scheme"));
		}
	}

	@Test
	public void selectServerIsAllowed() throws Exception {
		// Allowing server selection answers with "canselect" "1".
		call(IBinderCall.Action_Ok_SelectServer);

		assertEquals("1", callback(ICommonCallback.Do_Can_Select_Server).bundle.getString("canselect"));
	}

	@Test
	public void checkAntiAnswersTheUserType() throws Exception {
		// With no registration stored, isAnti's default "1" comes back as the user type.
		call(IBinderCall.Action_Check_Anti);

		assertEquals("1", callback(ICommonCallback.Do_Retuen_Anti_Sign).bundle.getString("user_type"));
	}

	@Test
	public void realNameViewNeedsBothFieldsAndRegisters() throws Exception {
		call(IBinderCall.Action_Open_Real_View);
		// Builds the activity that Action_Open_Real_View started from the started Intent.
		Activity realName = Robolectric.buildActivity(RealCommActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) realName.findViewById(android.R.id.content)).getChildAt(0);

		((EditText) form.getChildAt(0)).setText("Li Lei");
		// With only the name filled, submit shows the toast and keeps the view open.
		form.getChildAt(2).performClick();
		assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());
		assertFalse(realName.isFinishing());

		((EditText) form.getChildAt(1)).setText("110101199001011234");
		// With both fields filled, registration reports "0" and the view finishes.
		form.getChildAt(2).performClick();
		assertEquals("0", callback(ICommonCallback.Do_RealName_Register).bundle.getString("user_type"));
		assertTrue(realName.isFinishing());

		// A new game and binder read "0" back from the preferences, so the registration persists.
		restartGame();
		call(IBinderCall.Action_Qd_Init);
		call(IBinderCall.Action_Check_Anti);
		assertEquals("0", callback(ICommonCallback.Do_Retuen_Anti_Sign).bundle.getString("user_type"));
	}

	@Test
	public void legacyGettersPutTheAnswerUnderResult() {
		// The login state for uid "9001" is 0; the channel id answer is null but is still stored
		// under "result".
		assertEquals(0, call(IBinderCall.Action_Qd_Get_Login_State, "9001").get("result"));
		Map<String, Object> params = call(IBinderCall.Action_Qd_Get_Channel_Id);
		assertTrue(params.containsKey("result"));
		assertEquals(null, params.get("result"));
	}
}
