/*
 * Gives one shared instance that answers configuration and device questions for the SDK. The first
 * getInstance(Context) call loads qdCommonSdkConfig.ini through QdConfigReader and copies its
 * server API section into QdConfig's global values. After that, getInstance() returns the same
 * object. Most accessors read a section and key and return the first value of the list. The device
 * queries use PackageManager, Wi-Fi info and network interfaces. A public IP is fetched over HTTP
 * on a background thread into a static field, which getAllInfo later reads.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdConfigReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QdPlatInfo {

	/**
	 * Each item's toString() gives its key name in the CommonSdkSettings section.
	 */
	enum ComSDKSettingItem {
		ForceValidateLoginInfo("forceValidateLoginInfo"), ForceUseCommonPayNo("forceUseCommonPayNo"), ForceUseSDKUID("forceUseSDKUID");

		private String strVal = "";

		ComSDKSettingItem(String val) {
			strVal = val;
		}

		@Override
		public String toString() {
			return strVal;
		}
	}

	public static final String TAG = QdPlatInfo.class.getName();

	public static final String PlatInfoName = "qdCommonSdkPlatInfo";

	public static final String SdkInfo = "qdCommonSdkInfo";

	public static final String ChannelName = "qdCommonSdkDitchInfo";

	public static final String ServerApiSection = "qdCommonSdkServerApi";

	public static final String CommonSdkSettings = "qdCommonSdkSetting";
	
	public static final String PluginSettings = "qdCommonSdkPlugins";

	public static final String qdCommonSdkConfig = "qdCommonSdkConfig.ini";
	//检查配置文件项
	public static final String CheckSettings = "checkSetting";

	private QdConfigReader mQdconfig = null;

	private Context mContext = null;

	/**
	 * 初始化时传入一次Context
	 *
	 */
	private QdPlatInfo(Context context) {
		mContext = context;
		mQdconfig = new QdConfigReader(context, qdCommonSdkConfig);
		// Runs during construction, so global config values are overwritten as soon as the first
		// getInstance(Context) returns.
		syncTheConfigToGlobal();
	}

	/**
	 * 将配置文件中 ServerApiSection 的值同步到 QdConfig 的全局配置中，会覆盖已有的值
	 */
	private void syncTheConfigToGlobal() {
		// Each key takes only the first value of its list; a key with a null or empty list is
		// skipped.
		Map<String, List<String>> map = mQdconfig.get(ServerApiSection);
		if (map == null)
			return;
		for (String key : map.keySet()) {
			List<String> list = map.get(key);
			if (list != null && list.size() > 0) {
				String value = list.get(0);
				QdConfig.updateGlobalConfigValue(key, value);
				continue;
			} else
				continue;
		}
	}

	public Map<String, List<String>> getSection(String sectionName) {
		return mQdconfig.get(sectionName);
	}

	/**
	 * Set once by getInstance(Context) and never reset.
	 */
	private static QdPlatInfo instance = null;

	/**
	 * Throws NullPointerException until getInstance(Context) has run once.
	 */
	public static QdPlatInfo getInstance() {
		if (instance == null) {
			Log.e(TAG, "QdPlatInfo has not been initialized!");
			throw new NullPointerException();
		}

		return instance;
	}

	/**
	 * Later calls log an error and return the existing instance; the new context is not used.
	 */
	public static QdPlatInfo getInstance(Context context) {
		if (instance != null) {
			Log.e(TAG, "QdPlatInfo has been initialized!");
		} else {
			instance = new QdPlatInfo(context);
		}

		return instance;
	}

	private QdConfigReader getQdConfigReader() {
		return mQdconfig;
	}
	
	private String getCommonServerValidateEntranceURL(){
		List<String> list = getQdConfigReader().get(ServerApiSection, QdConfig.Qd_Loign_Entrance);
		return list.get(0);
	}
	
	public String getCommonServerLogApi(){
		List<String> list = getQdConfigReader().get(ServerApiSection, QdConfig.Qd_Performance_Post_URL);
		return list.get(0);
	}
	
	/**
	 * @return : 0代表横屏 ，1代表竖屏
	 */
	public int getScreenOrientation(){
		// Returns the constant 1 whatever the configuration says.
		return 1;
	}

	/**
	 * 获取配置文件中平台信息中某个key的值
	 * @deprecated 请改用 getPlatInfoValue
	 */
	@Deprecated
	public String getValueByKey(String key) {
		return getPlatInfoValue(key);
	}

	/**
	 * 获取platform_info中的某个字段
	 */
	public String getPlatInfoValue(String key) {
		List<String> list = getQdConfigReader().get(PlatInfoName, key);
		return list.get(0);
	}

	/**
	 * 
	 * @return List<String> 0->sdkProvider,1->version
	 */
	@Deprecated
	public List<String> getSdkInfo() {
		List<String> list = new ArrayList<String>();
		// Provider goes at index 0 and version at index 1; getAllInfo reads them in that order.
		list.add(getQdConfigReader().get(SdkInfo, "sdkProvider").get(0));
		list.add(getQdConfigReader().get(SdkInfo, "version").get(0));
		return list;
	}

	public String getSdkProviderName() {
		return getQdConfigReader().get(SdkInfo, "sdkProvider").get(0);
	}

	public String getSdkVersion() {
		return getQdConfigReader().get(SdkInfo, "version").get(0);
	}

	/**
	 * 
	 * @return 格式：sdkProvider的第一项/第二项
	 */
	public String getSdkInfoString() {
		List<String> list = getQdConfigReader().get(SdkInfo, "sdkProvider");
		// Both parts come from the sdkProvider key's list, so it must hold two values; for
		// example, ["a","b"] gives "a/b".
		return String.format("%s/%s", list.get(0), list.get(1));
	}

	/**
	 * @return : 格式：platform/ditchName
	 */
	public String getDitchName() {
		String platformName = getQdConfigReader().get(ChannelName, "platform").get(0);
		String ditchName = getQdConfigReader().get(ChannelName, "ditchName").get(0);

		// For example, platform "p" and ditchName "d" give "p/d".
		return String.format("%s/%s", platformName, ditchName);
	}
	
	public String getDitchId() {
		return getQdConfigReader().get(ChannelName, "ditchId").get(0);
	}

	public String getAppName() {
		String appname = null;
		if (mContext == null) {
			Log.e(TAG, "getAppName context is null , can not get the info");
		}
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			appname = (String) pm.getApplicationLabel(packInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppName get exception");
			e.printStackTrace();
		}

		// Null when the package lookup throws NameNotFoundException.
		return appname;
	}

	@Deprecated
	public Map<String, String> getAllInfo(String appId) throws UnsupportedEncodingException {
		Map<String, String> infos = new HashMap<String, String>();
		List<String> list = getSdkInfo();
		infos.put("sdk_version", list.get(1));
		infos.put("sdk_name", list.get(0));
		infos.put("channel_name", getDitchName());

		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			infos.put("pack_name", packInfo.packageName);
			infos.put("app_name", (String) pm.getApplicationLabel(packInfo.applicationInfo));
			infos.put("version_code", String.valueOf(packInfo.versionCode));
			infos.put("version_name", packInfo.versionName);

			infos.put("prj_id", appId);
			// netIp is written only by the thread that getNetIpAddr() starts; until that thread
			// finishes, the concatenation yields the text "null".
			infos.put("net_ip", netIp + "");
			infos.put("local_ip", getLocalHostIp());
			infos.put("mac_addr", this.getLocalMac());
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAllInfo get exception");
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> stringStringEntry : infos.entrySet()) {
			builder.append("[ " + stringStringEntry.getKey() + " : " + stringStringEntry.getValue() + " ], ");
		}

		// Logs every entry at error level, each in the form "[ key : value ], ".
		Log.e(QdPlatInfo.class.getName(), builder.toString());
		return infos;
	}

	public String getLocalMac() {
		String mac = "";
		WifiManager wifiMng = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfor = wifiMng.getConnectionInfo();
		mac = wifiInfor.getMacAddress();
		return mac;
	}

	/**
	 * Cached values; commappid stays "-1" if the manifest lookup fails before any successful read.
	 */
	private static String commappid = "-1";
	private static String commappkey = "";

	public static String getCommAppid(Context mcontext) {
		try {
			ApplicationInfo appInfo = mcontext.getPackageManager().getApplicationInfo(mcontext.getPackageName(), PackageManager.GET_META_DATA);
			commappid = appInfo.metaData.getString("CommonSDK_AppID");
			// Keeps the meta-data value minus its first 8 characters, so a 12-character value
			// yields its last 4.
			commappid = commappid.substring(8);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't Read the appid from mainfest");
			e.printStackTrace();
		}

		return commappid;
	}

	public static String getCommAppkey(Context mcontext) {
		try {
			ApplicationInfo appInfo = mcontext.getPackageManager().getApplicationInfo(mcontext.getPackageName(), PackageManager.GET_META_DATA);
			commappkey = appInfo.metaData.getString("CommonSDK_AppKey");
			// Same trimming as the app id: the first 8 characters are dropped.
			commappkey = commappkey.substring(8);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't Read the appkey from mainfest");
			e.printStackTrace();
		}

		return commappkey;
	}

	/**
	 * Written from a background thread with no synchronization and read by getAllInfo().
	 */
	private static String netIp = null;

	/**
	 * Returns at once; the result appears in netIp only after the request completes.
	 */
	public static void getNetIpAddr() {
		new Thread((new Runnable() {
			@Override
			public void run() {
				netIp = GetNetIp();
			}
		})).start();
	}

	/**
	 * Blocking HTTP GET that reads the body as gb2312 text and returns the bracketed part. It
	 * returns null on a non-200 response, on any caught exception, or when no bracket pair is
	 * found.
	 */
	public static String GetNetIp() {
		URL infoUrl = null;
		InputStream inStream = null;
		String ipLine = null;
		HttpURLConnection httpConnection = null;
		try {
			infoUrl = new URL("http://1111.ip138.com/ic.asp");
			URLConnection connection = infoUrl.openConnection();
			httpConnection = (HttpURLConnection) connection;
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "gb2312"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) strber.append(line + "\n");

				// Takes the text between the first '[' and the next ']'; without both the result
				// stays null.
				int start = strber.indexOf("[");
				int end = strber.indexOf("]", start + 1);
				// For example, "x[abc]y" gives start 1 and end 5, so the result is "abc".
				if (start >= 0 && end > start) {
					ipLine = strber.substring(start + 1, end);
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "GetNetIp get MalformedURLEexception");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "GetNetIp get IOException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "GetNetIp get exception");
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the stream is closed and the connection dropped
			// either way.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			} catch (IOException e) {
				Log.e(TAG, "GetNetIp get exception");
				e.printStackTrace();
			}
		}

		return ipLine;
	}

	/**
	 * Returns the first non-loopback IPv4 address, in enumeration order, across all interfaces. It
	 * returns "" when there is none or when the enumeration throws SocketException.
	 */
	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "获取本地ip地址失败");
			e.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * 获取官方SDK的一些信息，渠道信息，商家信息
	 */
	public Map<String, String> getCommonSdkInfo() {
		// Combines channel and SDK values from the config file with ComSDKAbstract.AppId and
		// CommonSdkFactory.getCommonSdkVersion().
		Map<String, String> info = new HashMap<String, String>();
		String ditchName = getDitchName();
		String ditchId =getDitchId();
		String commonGameID = ComSDKAbstract.AppId;
		String commonSdkVersion = CommonSdkFactory.getCommonSdkVersion();

		String sdk = getSdkProviderName();
		String sdkVersion = getSdkVersion();

		info.put("ditchName", ditchName);
		info.put("ditchId", ditchId);
		info.put("commonGameID", commonGameID);
		info.put("commonSdkVersion", commonSdkVersion);
		info.put("sdk", sdk);
		info.put("sdkVersion", sdkVersion);

		return info;
	}

	public Map<String, String> getAppPackageInfo() {
		Map<String, String> map = new HashMap<String, String>();
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(), 0);

			map.put("pack_name", packInfo.packageName);
			map.put("app_name", (String) pm.getApplicationLabel(packInfo.applicationInfo));
			map.put("version_code", String.valueOf(packInfo.versionCode));
			map.put("version_name", packInfo.versionName);

		} catch (Exception e) {
			Log.e(TAG, "Get AppPackageInfo cause Exception!");
			e.printStackTrace();

		}

		return map;
	}

	public Map<String, String> getInstallAppList() {
		Log.e(TAG, "getInstallAppList");
		// TreeMap keeps entries sorted by package name.
		Map<String, String> map = new TreeMap<String, String>();
		PackageManager pm = mContext.getPackageManager();
		try {
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				// FLAG_SYSTEM bit clear means an app the user installed; getSystemAppList takes
				// the opposite set.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					//非系统程序
					
					String pkg_name = packageInfo.packageName;
					String app_name = (String) packageInfo.applicationInfo.loadLabel(pm);
					map.put(pkg_name, app_name);
				}
			}

		} catch (Exception e1) {
			Log.e(TAG, "Get AppList cause Exception!");
			e1.printStackTrace();
		}

		return map;
	}
	
	public Map<String, String> getSystemAppList() {
		Log.e(TAG, "getSystemAppList");
		Map<String, String> map = new TreeMap<String, String>();
		PackageManager pm = mContext.getPackageManager();
		try {
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					//系统程序
					
					String pkg_name = packageInfo.packageName;
					String app_name = (String) packageInfo.applicationInfo.loadLabel(pm);
					map.put(pkg_name, app_name);
				}
			}
		} catch (Exception e1) {
			Log.e(TAG, "Get AppList cause Exception!");
			e1.printStackTrace();
		}

		return map;
	}
	
	// ------------------------------- 对sdk的配置信息获取一些接口 -----------------------------------

	public boolean getForceValidateUserInfo() {
		// Defaults to true, and every value except exactly "false" after trimming keeps it true.
		// For example, "FALSE" gives true because equals is case-sensitive, and a missing key or
		// any exception also leaves true.
		boolean result = true;
		try {
			List<String> list = getQdConfigReader().get(CommonSdkSettings, ComSDKSettingItem.ForceValidateLoginInfo.toString());
			String resultString = list.get(0);
			if (!resultString.trim().equals("false")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean getForceUseCommonPayNo() {
		// Only an exact "true" after trimming enables this; a missing key or any exception gives
		// false.
		boolean result = false;
		try {
			List<String> list = getQdConfigReader().get(CommonSdkSettings, ComSDKSettingItem.ForceUseCommonPayNo.toString());
			String resultString = list.get(0);
			if (resultString.trim().equals("true")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean getForceSDKUID() {
		boolean result = false;
		try {
			List<String> list = getQdConfigReader().get(CommonSdkSettings, ComSDKSettingItem.ForceUseSDKUID.toString());
			String resultString = list.get(0);
			if (resultString.trim().equals("true")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean getIsDebugMode() {
		// Same rule as the other flags: only a trimmed "true" counts, and a failure logs a warning
		// and returns false.
		boolean result = false;
		try {
			List<String> list = getQdConfigReader().get(CommonSdkSettings, "isDebugMode");
			String resultString = list.get(0);
			if (resultString.trim().equals("true")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Log.w(TAG, "Get Is Debug Mode Exception");
		}
		return result;
	}
	
	public String getComSdkSettingValue(String key){
		// Returns the first raw value, with no trimming and no default.
		List<String> list = getQdConfigReader().get(CommonSdkSettings, key);
		return list.get(0);
	}

	// ------------------------------- 对qdCommonSdkConfig中的检查流程配置项 -----------------------------------

	public boolean getIsCheckInter() {
		boolean result = false;
		try {
			// Reads the "isDebug" key of the checkSetting section, which is a different key from
			// "isDebugMode" in the settings section.
			List<String> list = getQdConfigReader().get(CheckSettings, "isDebug");
			String resultString = list.get(0);
			if (resultString.trim().equals("true")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
