/*
 * Hosts the SDK for the tests and the example run. onCreate gets the SDK with this activity as
 * both context and callback receiver. Each lifecycle method then forwards its matching action
 * through doCallFunc, and commonCallFunc prints every callback and appends it to callbacks, which
 * the tests search.
 */
package com.obvifen.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.IBinderCall;
import com.obvifen.commonsdk.ICommonCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game's Activity: it gets the SDK, forwards its lifecycle to it, and prints and keeps
 * every callback that the SDK sends.
 */
public class ExampleGameActivity extends Activity implements ICommonCallback {

	/**
	 * Set in onCreate. Every lifecycle method after that uses it.
	 */
	public IBinderCall sdk = null;

	/**
	 * Every callback so far, in order.
	 */
	public final List<Callback> callbacks = new ArrayList<Callback>();

	/**
	 * One commonCallFunc call, kept unchanged.
	 */
	public static class Callback {
		public final int code;
		public final int errcode;
		public final String msg;
		public final Bundle bundle;

		Callback(int code, int errcode, String msg, Bundle bundle) {
			this.code = code;
			this.errcode = errcode;
			this.msg = msg;
			this.bundle = bundle;
		}
	}

	@Override
	public void commonCallFunc(int code, int errcode, String msg, Bundle bundleExtra) {
		// The name is found by reflection. Each ICommonCallback field whose value equals code sets
		// it, so the last match wins and no match leaves it empty. For example, the code of
		// Do_Pay_Fail gives "Do_Pay_Fail ".
		String name = "";
		for (Field field : ICommonCallback.class.getFields()) {
			try {
				name = field.getInt(null) == code ? field.getName() + " " : name;
			} catch (IllegalAccessException e) {
				// every field of ICommonCallback is a public int
			}
		}
		StringBuilder line = new StringBuilder("[game] callback " + name + "code=" + code + " errcode=" + errcode + " msg=" + msg + " bundle={");
		if (bundleExtra != null) {
			for (String key : bundleExtra.keySet()) {
				line.append(key).append('=').append(bundleExtra.get(key)).append(", ");
			}
		}
		System.out.println(line.append('}'));
		// Added after printing, in arrival order. The tests read a copy and clear the list between
		// steps.
		callbacks.add(new Callback(code, errcode, msg, bundleExtra));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = CommonSdkFactory.getSdk(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Start, null, null, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Restart, null, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Resume, null, null, null);
	}

	@Override
	protected void onPause() {
		// The SDK is told before the Activity's own pause runs, as in onStop and onDestroy.
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Pause, null, null, null);
		super.onPause();
	}

	@Override
	protected void onStop() {
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Stop, null, null, null);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Destroy, null, null, null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		// The request and result codes go as string args and the Intent goes in params under
		// "data".
		sdk.doCallFunc(IBinderCall.Action_Qd_On_Activity_Result, new String[] { String.valueOf(requestCode), String.valueOf(resultCode) }, params, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("intent", intent);
		sdk.doCallFunc(IBinderCall.Action_Qd_On_NewIntent, null, params, null);
	}

	@Override
	public void onBackPressed() {
		// The SDK is told before the default back handling, which finishes the Activity.
		sdk.doCallFunc(IBinderCall.Action_Qd_On_BackPressed, null, null, null);
		super.onBackPressed();
	}
}
