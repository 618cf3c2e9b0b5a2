/*
 * Holds process-wide settings in a static string map keyed by the Qd_* names, and mirrors the
 * logcat-enabled key into the boolean flag logCatPostEnabled. Only updateGlobalConfigValue
 * refreshes that flag. set stores a value without touching it.
 */
package com.obvifen.commonsdk.configure;

import java.util.HashMap;
import java.util.Map;

public class QdConfig {
//	==========[ Config Key string ]=============================================================================== 
//	{
	public static String Qd_Config_URL            = "configURL";
	public static String Qd_Performance_Post_URL  = "logApi";
	public static String Qd_LogCat_Post_URL       = "qdLogCatApi";
	public static String Qd_LogCat_Enabled        = "qdLogCatEnabled";
	public static String Qd_ObvifenPay_Enabled    = "qdObvifenPayEnabled";
	public static String Qd_Loign_Entrance        = "loginEntranceApi";
	public static String Qd_PayNo_URL             = "payNoApi";
	
	public static String Qd_ComSdk_UID            = "comsdk_uid";
	public static String Qd_Sdk_UID               = "sdk_uid";
	public static String Qd_ComSdk_Time           = "comsdk_time";
	public static String Qd_ComSdk_Token          = "comsdk_token";
//	}

//	==========[ Global config parameter variable ]================================================================ 
//	{
	public static boolean logCatPostEnabled = false;
//	}
	
	private static Map<String, String> configVars = new HashMap<String, String>();
	
	public static void updateGlobalConfigValue( String key, String value ) {
		// update global config parameter variable
		if( key.equals( Qd_LogCat_Enabled ) && value != null ) {
			if( value.equals( "true" ) ) {
				logCatPostEnabled = true;
			} else {
				logCatPostEnabled = false;
			}
		}
		
		configVars.put( key, value );
	}
	
	public static String get( String key ) {
		String ret = null;
		// Returns null both for an absent key and for a key stored with a null value.
		if( configVars.containsKey( key ) ) {
			ret = configVars.get( key );
		}
		
		return ret;
	}

	public static void set( String key, String value ) {
		configVars.put( key, value );
	}

}
