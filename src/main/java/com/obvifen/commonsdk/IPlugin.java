/*
 * Base class for plugins whose defaults do nothing: getType returns 0, the descriptive getters
 * return empty strings, and every hook has an empty body. Subclasses override only the hooks they
 * need. The type constants are the powers of two from 1 to 16, so they work as bit flags that can
 * be combined with OR and tested with AND.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class IPlugin {

	public static final int QD_PLUGIN_TYPE_OTHER = 1;
	public static final int QD_PLUGIN_TYPE_LOGIN = 2;
	public static final int QD_PLUGIN_TYPE_PAY = 4;
	public static final int QD_PLUGIN_TYPE_PUSH = 8;
	public static final int QD_PLUGIN_TYPE_STATISTIC = 16;

	/**
	 * The default 0 matches none of the QD_PLUGIN_TYPE flags.
	 */
	public int getType() {
		return 0;
	}

	public String getVersion() {
		return "";
	}

	public String getName() {
		return "";
	}
	
	public String getDescription(){
		return "";
	}

	/**
	 * onCreate is the hook that receives the activity, the BinderLayer and a string parameter map.
	 */
	public void onCreate(Activity act, BinderLayer binder, Map<String, String> params) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void register() {
	}

	public void preLogin() {
	}

	public void loginSucc() {
	}

	public void logout() {
	}

	public void pay(Map<String, Object> params) {
	}
	public void onPay(Map<String, Object> params){}

	public void paySucc(Bundle mybundle) {
	}

	public void onEnterServer(Map<String, Object> params) {

	}

	public void onCreateRole(Map<String, Object> params){

	}

	public void onLevelUp(Map<String,Object> params){}

	public void firstEnter(String platformuid) {

	}
}
