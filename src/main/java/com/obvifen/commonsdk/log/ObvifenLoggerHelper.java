/*
 * A static front over two file loggers. One appends to a long-lived SDK log; the other overwrites
 * a per-run log whose name matches the file that ObvifenReportLogger uploads. Each level method
 * writes the message to both files and then sends the formatted line to Android logcat. Initial
 * must run before any level method, and Destroy closes both loggers.
 */
package com.obvifen.commonsdk.log;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

//=============================================================================================================================
@SuppressWarnings({"unused"})
public class ObvifenLoggerHelper {
	static ObvifenBaseLogger sm_logger_base = null;
	static ObvifenBaseLogger sm_logger_last = null;

	public static String debug( String tag, String message ) {
		String str = "";
		// The second assignment replaces the first, so the returned text is the line formatted by
		// sm_logger_last. Its timestamp can differ from the base line if a second ticks over
		// between the two calls.
		str = sm_logger_base.debug(tag, message );
		str = sm_logger_last.debug(tag, message );
		Log.d( tag, str );
		return str;
	}

	public static String info( String tag, String message ) {
		String str = "";
		str = sm_logger_base.info( tag, message );
		str = sm_logger_last.info( tag, message );
		Log.i( tag, str );
		return str;
	}

	public static String notice( String tag, String message ) {
		String str = "";
		str = sm_logger_base.notice( tag, message );
		str = sm_logger_last.notice( tag, message );
		// Notice goes to logcat at info level, and crit, alert and fatal all go out at error
		// level.
		Log.i( tag, str );
		return str;
	}

	public static String warning( String tag, String message ) {
		String str = "";
		str = sm_logger_base.warning( tag, message );
		str = sm_logger_last.warning( tag, message );
		Log.w( tag, str );
		return str;
	}

	public static String error( String tag, String message ) {
		String str = "";
		str = sm_logger_base.error( tag, message );
		str = sm_logger_last.error( tag, message );
		Log.e( tag, str );
		return str;
	}

	public static String crit( String tag, String message ) {
		String str = "";
		str = sm_logger_base.crit( tag, message );
		str = sm_logger_last.crit( tag, message );
		Log.e( tag, str );
		return str;
	}

	public static String alert( String tag, String message ) {
		String str = "";
		str = sm_logger_base.alert( tag, message );
		str = sm_logger_last.alert( tag, message );
		Log.e( tag, str );
		return str;
	}

	public static String fatal( String tag, String message ) {
		String str = "";
		str = sm_logger_base.fatal( tag, message );
		str = sm_logger_last.fatal( tag, message );
		Log.e( tag, str );
		return str;
	}

	public static void Initial( Context context ) {
		ObvifenBaseLogger.InitContext( context );

		ObvifenFileLogger instance = null;

		instance = new ObvifenFileLogger();
		instance.setIsOverwrite( false );
		// The same instance serves as stream, layout and names. If create returns false, the
		// logger still formats lines but writes nothing to its file.
		instance.create( "", "obvifen_common_sdk.log", instance, instance, instance );
		sm_logger_base = instance;

		instance = new ObvifenFileLogger();
		instance.setIsOverwrite( true );
		// Overwrite mode makes last_comsdk.log hold only the current run, which is the file
		// ObvifenReportLogger renames and uploads.
		instance.create( "", "last_comsdk.log", instance, instance, instance );
		sm_logger_last = instance;
	}

	public static String getExceptionString( Exception ex ) {
		try {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter( sw );
	        ex.printStackTrace( pw );
	        // Wraps the stack trace in CRLF pairs so it starts and ends on its own lines when
	        // added to a message.
	        return "\r\n" + sw.toString() + "\r\n";
	    } catch ( Exception e2 ) {
	    	return "bad printException";
	    }
	}

	public static void Destroy()  {
		if( sm_logger_base != null ) {
			sm_logger_base.destroy();
			sm_logger_base = null;
		}

		if( sm_logger_last != null ) {
			sm_logger_last.destroy();
			sm_logger_last = null;
		}
	}
}
