/*
 * A plugin that records each call it gets from the SDK as a string in a shared static list.
 * onCreate also keeps the params it was given. Tests read both to check which forwarded calls
 * arrived and in what order.
 */
package com.obvifen.plugin.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.IPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sample plugin that the test config lists under [qdCommonSdkPlugins]: it keeps the names of
 * the calls that it gets, and the params that onCreate hands it.
 */
public class QdPlugin extends IPlugin {
	/**
	 * Static, so it survives restarts and new plugin instances. SdkTestBase.startGame clears it
	 * before each test.
	 */
	public static final List<String> calls = new ArrayList<String>();
	/**
	 * Not cleared between tests, so it holds the params of the last onCreate.
	 */
	public static Map<String, String> createParams = null;

	@Override
	public int getType() {
		// Registers as a statistic plugin.
		return QD_PLUGIN_TYPE_STATISTIC;
	}

	@Override
	public void onCreate(Activity act, BinderLayer binder, Map<String, String> params) {
		createParams = params;
		calls.add("onCreate");
	}

	@Override
	public void onStart() { calls.add("onStart"); }

	@Override
	public void onResume() { calls.add("onResume"); }

	@Override
	public void onPause() { calls.add("onPause"); }

	@Override
	public void onRestart() { calls.add("onRestart"); }

	@Override
	public void onStop() { calls.add("onStop"); }

	@Override
	public void onDestroy() { calls.add("onDestroy"); }

	@Override
	public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode + " " + resultCode); }

	@Override
	public void preLogin() { calls.add("preLogin"); }

	@Override
	public void loginSucc() { calls.add("loginSucc"); }

	@Override
	public void logout() { calls.add("logout"); }

	@Override
	public void onPay(Map<String, Object> params) { calls.add("onPay"); }

	@Override
	public void paySucc(Bundle mybundle) { calls.add("paySucc"); }

	@Override
	public void onEnterServer(Map<String, Object> params) { calls.add("onEnterServer"); }

	@Override
	public void onCreateRole(Map<String, Object> params) { calls.add("onCreateRole"); }

	@Override
	public void onLevelUp(Map<String, Object> params) { calls.add("onLevelUp"); }

	/**
	 * The uid is appended, as in "firstEnter 9001".
	 */
	@Override
	public void firstEnter(String platformuid) { calls.add("firstEnter " + platformuid); }
}
