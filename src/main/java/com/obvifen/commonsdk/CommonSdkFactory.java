/*
 * Provides one shared BinderLayer: the first getSdk call builds it from its arguments, and later
 * calls return that same instance and ignore their arguments.
 */
package com.obvifen.commonsdk;

import android.app.Activity;

public class CommonSdkFactory {

	private static IBinderCall currentInstance = null;

	private CommonSdkFactory() {}

	public static IBinderCall getSdk(Activity act, ICommonCallback callback) {
		if (currentInstance == null) {
			currentInstance = new BinderLayer(act, callback);
		}
		return currentInstance;
	}

	public static String getCommonSdkVersion() {
		return "1.2.0";
	}
}
