/*
 * Constant setting names for the performance-log URL, the logcat URL, the logcat enable switch and
 * the pay enable switch.
 */
package com.obvifen.commonsdk.configure;

public class QdStrings {
	public static final String QdConfigPerformanceLogUrl = "log_url";

	public static final String QdConfigLogCatUrl         = "logcat_url";
	public static final String QdConfigLogCatEnable      = "logcatEnable";

	public static final String QdConfigObvifenPayEnable  = "obvifenPayEnable";
}
