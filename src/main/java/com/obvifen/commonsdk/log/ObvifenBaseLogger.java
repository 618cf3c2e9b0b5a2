/*
 * A logger that hands its work to three pluggable parts: one maps a numeric priority to a label,
 * one formats the output line, and one owns the output stream. create wires the three parts
 * together and opens the stream on a file under the app's storage root. log then formats every
 * message and writes it only once create has succeeded. Priorities fall from 800 (not set) to 0
 * (fatal), so a smaller number is more severe. InitContext must run before create; without a
 * context the root is empty and the bare file name is opened.
 */
package com.obvifen.commonsdk.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

//L##############################################################################################################################
@SuppressWarnings({"unused"})
public class ObvifenBaseLogger {
	interface PriorityNames {
		public String getPriorityName( int priority );

	}

	interface PrintLayout {
		public String makePrintText( String priorityName, String tag, String msg );

	}

	interface PrintStream {
		public boolean createStream( String strFileName );

		public void destroyStream();

		public void printText( String strPrintText, String strPrefix );

	}

	// ==========[ Priority value ]========================================================================
	public static final int PRIORITY_NOTSET = 800;
	public static final int PRIORITY_DEBUG = 700;
	public static final int PRIORITY_INFO = 600;
	public static final int PRIORITY_NOTICE = 500;
	public static final int PRIORITY_WARNING = 400;
	public static final int PRIORITY_ERROR = 300;
	public static final int PRIORITY_CRIT = 200;
	public static final int PRIORITY_ALERT = 100;
	public static final int PRIORITY_FATAL = 0;

	// ==========[ Constructor ]===========================================================================

	private static Context sm_context = null;

	private String m_Cate = "";
	PriorityNames m_PriorityNames;
	PrintLayout m_PrintLayout;

	PrintStream m_PrintStream;
	private boolean m_Created = false;

	public ObvifenBaseLogger() {
	}

	// All three parts are stored before they are checked, so a failed call still leaves them
	// assigned. It returns false and leaves m_Created false if any part is null or the stream
	// cannot be opened. The path is the storage root plus strFileName, e.g. "<files dir>/obvifen/"
	// + "last_comsdk.log".
	public boolean create( String strCate, String strFileName, PrintStream prtStm, PriorityNames prtNames,
			PrintLayout prtLyout ) {
		boolean ret = false;

		m_Cate = strCate;
		m_PriorityNames = prtNames;
		m_PrintLayout = prtLyout;
		m_PrintStream = prtStm;

		if( m_PriorityNames == null || m_PrintLayout == null || m_PrintStream == null ) {
			return false;
		}

		ret = m_PrintStream.createStream( GetSdcardRootPath() + strFileName );
		if( !ret ) {
			return false;
		}

		m_Created = true;
		return true;
	}

	// ==========[ public destructor ]======================================================================

	public void destroy() {
		if( m_PrintStream != null ) {
			m_PrintStream.destroyStream();
		}
		m_PrintStream = null;
		m_PrintLayout = null;
		m_PriorityNames = null;

		// Clearing m_Created lets a later create call open a fresh stream on the same object.
		m_Created = false;
	}

	// ==========[ public log ]============================================================================

	public String log( int priority, String tag, String message ) {
		// The text is built and returned even when create failed, so callers can still forward it
		// elsewhere. Only the file write depends on m_Created.
		String priorityName = m_PriorityNames.getPriorityName( priority );
		String printText = m_PrintLayout.makePrintText( priorityName, tag, message );
		if( m_Created ) {
			m_PrintStream.printText( printText, "" );
		}

		return printText;
	}

	public String debug( String tag, String message ) {
		return log( PRIORITY_DEBUG, tag, message );
	}

	public String info( String tag, String message ) {
		return log( PRIORITY_INFO, tag, message );
	}

	public String notice( String tag, String message ) {
		return log( PRIORITY_NOTICE, tag, message );
	}

	public String warning( String tag, String message ) {
		return log( PRIORITY_WARNING, tag, message );
	}

	public String error( String tag, String message ) {
		return log( PRIORITY_ERROR, tag, message );
	}

	public String crit( String tag, String message ) {
		return log( PRIORITY_CRIT, tag, message );
	}

	public String alert( String tag, String message ) {
		return log( PRIORITY_ALERT, tag, message );
	}

	public String fatal( String tag, String message ) {
		return log( PRIORITY_FATAL, tag, message );
	}

	// ==========[ private static native ]=====================================================================
	private static native boolean nativeCppLogCreate( String strFileName );

	private static native void nativeCppLog( String category, int priority, String tag, String message );

	public static void InitContext( Context context ) {
		sm_context = context;
	}

	// Uses the app-specific external files directory when external storage is mounted, otherwise
	// the internal files directory. It adds a slash only if one is missing and then appends
	// "obvifen/", so "/x/files" becomes "/x/files/obvifen/". Returns an empty string when no
	// context is set.
	public static String GetSdcardRootPath() {
		if( sm_context == null ) {
			return "";
		}

		String state = Environment.getExternalStorageState();
		String ret = "";
		Log.d( "ObvifenBaseLogger", "GetSdcardRootPath state=" + state );
		if( Environment.MEDIA_MOUNTED.equals( state ) ) {
			File dir = sm_context.getExternalFilesDir( null );
			ret = dir.getAbsolutePath();
		} else {
			File dir = sm_context.getFilesDir();
			ret = dir.getAbsolutePath();
		}

		if( !ret.endsWith( "/" ) ) {
			ret += '/';
		}
		ret += "obvifen/";

		Log.d( "ObvifenBaseLogger", "GetSdcardRootPath ret=" + ret );
		return ret;
	}
}
