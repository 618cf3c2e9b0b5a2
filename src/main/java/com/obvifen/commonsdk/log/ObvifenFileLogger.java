/*
 * Implements all three logger parts in one object and writes timestamped lines to a single file.
 * Passing the same instance as stream, layout and names to create makes it format and write its
 * own output. The overwrite flag must be set before create, because it only takes effect when the
 * stream is opened.
 */
package com.obvifen.commonsdk.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//=============================================================================================================================
@SuppressWarnings({"unused","rawtypes"})
public class ObvifenFileLogger extends ObvifenBaseLogger 
							 implements ObvifenBaseLogger.PriorityNames, ObvifenBaseLogger.PrintLayout, ObvifenBaseLogger.PrintStream {

	private static String TAG = ObvifenFileLogger.class.getName();

	public ObvifenFileLogger() {
		super();
	}

	public void setIsOverwrite( boolean isOverwrite ) {
		m_IsOverwrite = isOverwrite;
	}

	// When true, the file is truncated as the stream opens; when false, new output is appended
	// after earlier runs.
	private boolean m_IsOverwrite = true;

	// ==========[ PrintStream ]========================================================================
	private FileOutputStream m_Stream;
	@Override
	public boolean createStream( String strFileName ) {
		// A second call while a stream is open keeps that stream and ignores the new file name.
		if( m_Stream != null ) {
			return true;
		}
		
		Log.i( TAG, String.format( "Begin to create stream of file logger.The path is \"%s\".", strFileName) );

		try {
			File fileObj = new File( strFileName );

			// Creates missing parent folders such as obvifen/. If they cannot be made, the
			// FileOutputStream constructor throws, and the catch below handles it.
			if( !fileObj.exists() ) {
				File parent = new File( fileObj.getParent() );
				parent.mkdirs();
			}

			if( m_IsOverwrite ) {
				//overwrite
				m_Stream = new FileOutputStream( fileObj, false);
			} else {
				//append
				m_Stream = new FileOutputStream( fileObj, true );
			}

			//write begin to file
			String strChangeLine = "\n\n\n";
			// Three blank lines and a dashed rule mark where this run's output begins, which
			// separates runs in append mode.
			m_Stream.write( strChangeLine.getBytes() );

			String strBegin = "//------------------------------------------------------------------------------------------------------------------------------------------------------\n";
			m_Stream.write( strBegin.getBytes() );

			m_Stream.flush();

		} catch( Exception e ) {
			e.printStackTrace();
			Log.e( TAG, "Failure to create stream of file logger." );
			// Closes any partly opened stream and resets m_Stream to null, so a later createStream
			// call can try again.
			destroyStream();
			return false;
		}

		Log.i( TAG, "Success to create stream of file logger." );
		return true;
	}

	@Override
	public void destroyStream() {
		if( m_Stream == null ) {
			return;
		}

		try {
			m_Stream.close();
		} catch( IOException e ) {
			e.printStackTrace();
		}
		m_Stream = null;
	}
	
	@Override
	public void printText( String strPrintText, String strPrefix ) {
		try {
			// The bytes use the platform default charset. Each line is flushed at once, so the
			// file holds everything written so far.
			m_Stream.write( strPrintText.getBytes() );
			m_Stream.flush();
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}

	// ==========[ PrintLayout ]========================================================================
	@Override
	@SuppressLint("SimpleDateFormat")
	public String makePrintText( String priorityName, String tag, String message ) {
		
		// Builds a new formatter on each call and uses local time. For example, priority 300, tag
		// "Net" and message "timeout" give "ERROR  <yyyy-MM-dd HH:mm:ss> [Net]: timeout" plus a
		// newline.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return String.format( "%s %s [%s]: %s\n", priorityName, date, tag, message );
	}

	// ==========[ PriorityNames ]========================================================================
	@Override
	public String getPriorityName( int priority ) {
		// Matches on ranges rather than exact values, and the first threshold the priority reaches
		// wins: 750 gives DEBUG and 350 gives ERROR. Labels are padded to seven characters so
		// columns line up. Only negative priorities reach UNKNOWN.
		if( priority >= PRIORITY_NOTSET )  {
			return "NOTSET ";
		} else if( priority >= PRIORITY_DEBUG ) {
			return "DEBUG  ";
		} else if( priority >= PRIORITY_INFO ) {
			return "INFO   ";
		} else if( priority >= PRIORITY_NOTICE ) {
			return "NOTICE ";
		} else if( priority >= PRIORITY_WARNING ) {
			return "WARNING";
		} else if( priority >= PRIORITY_ERROR ) {
			return "ERROR  ";
		} else if( priority >= PRIORITY_CRIT ) {
			return "CRIT   ";
		} else if( priority >= PRIORITY_ALERT ) {
			return "ALERT  ";
		} else if( priority >= PRIORITY_FATAL ) {
			return "FATAL  ";
		}

		return "UNKNOWN";
	}

}
