/*
 * Uploads the latest per-run SDK log, together with app, channel and device details, to a remote
 * report endpoint. Report first renames last_comsdk.log to last_comsdk_upload.log on the caller's
 * thread. A background thread then gathers the parameters and sends a multipart POST with the
 * renamed file. The activity passed to Report is kept in a static field that the path, version and
 * app-id helpers read, so those helpers depend on Report having run first.
 */
package com.obvifen.commonsdk.log;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings({"unused","deprecation"})
public class ObvifenReportLogger {
	private static Activity m_context = null;
	private static final String LastComsdk = "last_comsdk.log";
	private static final String LastComsdkUpload = "last_comsdk_upload.log";

	public static void Report( final Activity activity, final String log_type, final String log_file, final String filename ) {
		m_context = activity;
		final String filepath_lastcomsdk = GetSdcardRootPath() + LastComsdk;  // the current log is renamed to the upload file before posting
		final String filepath_lastcomsdk_upload = GetSdcardRootPath() + LastComsdkUpload;

		try {
			File file = new File( filepath_lastcomsdk );
			// The rename result is ignored. If there is no current log or the rename fails, an
			// upload file left by an earlier report can still be sent; if neither file exists,
			// nothing is posted.
			if( file.exists() ) {
				file.renameTo( new File(filepath_lastcomsdk_upload) );
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}

		// Parameter gathering and the network call run on a new thread, so Report returns before
		// the upload ends. Failures are only printed.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> dict = new HashMap<String, String>();
					dict = BuildParams( dict );
					dict.put( "log_type", log_type );
					dict.put( "log_file", log_file );

					Log.i( "ObvifenReportLogger", "info=" + dict );

					File file = new File( filepath_lastcomsdk_upload );
					if( file.exists() ) {
						DoPostRequest( dict, file );
					}
				} catch (Exception e) {
					Log.e( "ObvifenReportLogger", "" );
					e.printStackTrace();
				}
			}
		};
		new Thread( run ).start();
	}

	private static Map<String, String> BuildParams( Map<String, String> dict ) {
		QdPlatInfo config = null;
		QdDeviceInfo device = null;

		// If the no-argument getInstance throws NullPointerException, the overload taking the
		// stored activity is used instead. The entries below call the no-argument forms again
		// rather than using these local variables.
		try {
			config = QdPlatInfo.getInstance();
		} catch( NullPointerException e ) {
			config = QdPlatInfo.getInstance( m_context );
		}

		try {
			device = QdDeviceInfo.getInstance();
		} catch( NullPointerException e ) {
			device = QdDeviceInfo.getInstance( m_context );
		}

		dict.put( "appid", GetComsdkAppId() );
		dict.put( "ditch_id", QdPlatInfo.getInstance().getDitchId()  );
		dict.put( "ditch_name", QdPlatInfo.getInstance().getDitchName()  );
		dict.put( "comsdk_version", CommonSdkFactory.getCommonSdkVersion() );
		dict.put( "mac", QdDeviceInfo.getInstance().getLocalMacAddress() );
		dict.put( "device_type", QdDeviceInfo.getDevType() );
		dict.put( "imei", QdDeviceInfo.getInstance().getIMEI() );
		dict.put( "system_type", "android" );
		dict.put( "net_type", QdDeviceInfo.getInstance().getNetworkType() );
		dict.put( "system_version", QdDeviceInfo.getInstance().getSystemVersion() );
		dict.put( "app_version", GetVersionName() );
		dict.put( "sdk_provider", QdPlatInfo.getInstance().getSdkProviderName() );
		dict.put( "sdk_version", QdPlatInfo.getInstance().getSdkVersion() );

		return( dict );
	}

	private static final String BOUNDARY = "ReportPostRequestBoundary";
	// Builds the multipart body by hand. Each non-null parameter is a form-data part opened by
	// CRLF, two dashes and the boundary; the file part follows, then the closing boundary with two
	// trailing dashes. For example, {a=1} writes
	// "\r\n--ReportPostRequestBoundary\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1"
	// before the file part.
	private static void DoPostRequest( Map<String, String> params, File uploadFile ) {
		String result = "";
		String urlStr = "https://log.vendor.example/report_comsdk.php";

		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			// Connecting gives up after 5 seconds, and each read waits up to 30 seconds.
			conn.setConnectTimeout( 5 * 1000 );
			conn.setReadTimeout( 30 * 1000 );
			conn.setDoOutput( true );
			conn.setDoInput( true );
			conn.setUseCaches( false );

			conn.setRequestMethod( "POST" );

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			conn.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + BOUNDARY );

			OutputStream out = new DataOutputStream(conn.getOutputStream());
			byte[] endData;

			if (params != null) {
				StringBuffer strBuf = new StringBuffer();
				Iterator iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String inputName = (String) entry.getKey();
					String inputValue = (String) entry.getValue();
					// A null value drops that field from the request entirely.
					if (inputValue == null)	continue;

					strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
					strBuf.append( "Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n" );
					strBuf.append( inputValue );
				}
				out.write( strBuf.toString().getBytes() );
			}

			String inputName = "log_file";
			// The file part is named log_file and carries a fixed file name, whatever the file is
			// called on disk. The log_file argument passed to Report travels as a separate text
			// field with the same name.
			String inputValue = "QdSdk.log";
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
			strBuf.append( "Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + inputValue + "\"\r\n" );
			strBuf.append("Content-Type:txt/plain\r\n\r\n");
			out.write(strBuf.toString().getBytes());

			DataInputStream in = new DataInputStream( new FileInputStream( uploadFile ) );
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			try {
				// Copies the file into the request body in 1024-byte chunks.
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
			} finally {
				in.close();
			}

			endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			out.write(endData);
			out.flush();
			out.close();

			// 读取返回数据
			StringBuffer resultBuf = new StringBuffer();
			// getInputStream waits for the server's reply to the posted body. The reply lines are
			// joined with newlines into result.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				resultBuf.append(line).append("\n");
			}
			result = resultBuf.toString();
			reader.close();
			reader = null;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			conn.disconnect();
			conn = null;
		}
	}

	// Returns the app's versionName from the package manager, or an empty string on any failure,
	// including when no activity is stored yet.
	private static String GetVersionName() {
		try {
			String pkName = m_context.getPackageName();
			String versionName = m_context.getPackageManager().getPackageInfo( pkName, 0 ).versionName;
			return versionName;
		}catch ( Exception e ) {
			e.printStackTrace();
			return "";
		}
	}

	// Reads the CommonSDK_AppID meta-data string and drops its first eight characters, so a
	// 12-character value keeps its last 4. A missing key, a value shorter than eight characters or
	// no stored activity all give an empty string.
	private static String GetComsdkAppId() {
		String CommonSDK_AppID = "";
		try {
			ApplicationInfo appInfo = m_context.getPackageManager()
					.getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA);
			CommonSDK_AppID = appInfo.metaData.getString("CommonSDK_AppID");
			CommonSDK_AppID = CommonSDK_AppID.substring(8);
		} catch (Exception e) {
			Log.e("ObvifenReportLogger", "----------- GetComsdkAppId Exception ------------");
			CommonSDK_AppID = "";
		}
		return CommonSDK_AppID;
	}

	// Follows the same directory rule as ObvifenBaseLogger.GetSdcardRootPath but starts from the
	// stored activity, so both classes find last_comsdk.log in the same folder of the same app. It
	// also logs under the ObvifenBaseLogger tag.
	private static String GetSdcardRootPath() {
		if( m_context == null ) {
			return "";
		}

		String state = Environment.getExternalStorageState();
		String ret = "";
		Log.d( "ObvifenBaseLogger", "GetSdcardRootPath state=" + state );
		if( Environment.MEDIA_MOUNTED.equals(state) ) {
			File dir = m_context.getExternalFilesDir( null );
			ret = dir.getAbsolutePath();
		} else {
			File dir = m_context.getFilesDir();
			ret = dir.getAbsolutePath();
		}

		if( !ret.endsWith("/") ) {
			ret += '/';
		}
		ret += "obvifen/";
		return ret;
	}
}
