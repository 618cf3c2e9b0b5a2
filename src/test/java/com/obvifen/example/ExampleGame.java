/*
 * Plays the example game's whole session against the SDK and prints what happens, with no
 * assertions. Each step goes through call(), which sends one action and then pumps the UI thread.
 * Real-name registration is done by building RealCommActivity from the Intent the game started and
 * filling its form by child position. The quit dialog is answered by clicking its first button.
 */
package com.obvifen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.obvifen.sdk.QdSdkManager;

import com.obvifen.commonserver.CommonServerStandIn;
import com.obvifen.commonsdk.IBinderCall;
import com.obvifen.commonsdk.RealCommActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The example game's run under Robolectric (mvn -q test -Dtest=ExampleGame): the player signs in,
 * plays, pays, registers a real name, logs out, quits and exits, then its Activity finishes; every
 * callback is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	private ActivityController<ExampleGameActivity> controller;
	private ExampleGameActivity game;

	/**
	 * A null params becomes an empty map. The loop idles the main looper 50 times at 20 ms, about
	 * 1 s, without waiting for any condition, so a slower answer lands in a later step.
	 */
	private void call(int action, String[] args, Map<String, Object> params) throws Exception {
		System.out.println("[game] doCallFunc " + action);
		game.sdk.doCallFunc(action, args, params == null ? new HashMap<String, Object>() : params, null);
		// the SDK's network work reports on the UI thread
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception {
		// start() returns at once if the server is already running.
		CommonServerStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Set before setup, so the vendor's login answers with this account rather than a cancel.
		QdSdkManager.getInstance().setAccount("player1", "90001", "vendor-token-1");
		// setup() runs create, start and resume, which forward lifecycle actions to the SDK before
		// Init.
		controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		game = controller.get();

		call(IBinderCall.Action_Qd_Init, null, null);
		call(IBinderCall.Action_Qd_Open_Common_Login, null, null);
		Map<String, Object> role = new HashMap<String, Object>();
		role.put("sid", "1");
		role.put("serverName", "S1");
		role.put("rid", "1001");
		role.put("roleName", "hero");
		call(IBinderCall.Action_Qd_On_Enter_Server, null, role);
		call(IBinderCall.Action_Qd_On_Create_Role, null, role);
		call(IBinderCall.Action_Qd_On_Level_Up, null, role);

		// The pay map copies the role fields and adds a price and a money name.
		Map<String, Object> pay = new HashMap<String, Object>(role);
		pay.put("price", "6.99");
		pay.put("moneyName", "gems");
		call(IBinderCall.Action_Qd_Open_Pay, null, pay);
		Object[] payArgs = QdSdkManager.getInstance().payArgs;
		System.out.println("[vendor] pay price=" + payArgs[3] + " order=" + payArgs[6]);

		call(IBinderCall.Action_Ok_SelectServer, null, null);
		call(IBinderCall.Action_Check_Anti, null, null);

		call(IBinderCall.Action_Open_Real_View, null, null);
		// Action_Open_Real_View started an Activity. Its Intent is used to build RealCommActivity.
		Activity realName = Robolectric.buildActivity(RealCommActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The form's children are taken by position: two text fields, then the view clicked to
		// submit.
		ViewGroup form = (ViewGroup) ((ViewGroup) realName.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("Li Lei");
		((EditText) form.getChildAt(1)).setText("110101199001011234");
		form.getChildAt(2).performClick();
		// Anti-addiction is checked again after the real name is sent.
		call(IBinderCall.Action_Check_Anti, null, null);

		// Logout passes the vendor token as its only argument.
		call(IBinderCall.Action_Qd_Logout, new String[] { "vendor-token-1" }, null);
		// the install statistic goes 3 s after Init
		Thread.sleep(3000);

		// the player quits: the dialog answers Do_Game_Exit, then the game exits and finishes
		call(IBinderCall.Action_Qd_Do_Sdk_Quit, null, null);
		// The dialog that Action_Qd_Do_Sdk_Quit showed.
		Dialog quit = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) quit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		call(IBinderCall.Action_Qd_Exit, null, null);
		System.out.println("[game] Activity finishing: pause, stop, destroy");
		// Finishing and then driving pause, stop and destroy makes the activity forward those
		// lifecycle actions after Exit.
		game.finish();
		controller.pause().stop().destroy();
		System.out.println("[game] Activity finished");
	}
}
