/*
 * Gathers device facts for the SDK into a string map: model, OS release, network type, IMEI,
 * serial, a derived UUID and a MAC address. A single instance holds the Context given to
 * getInstance(Context), and the instance methods that need system services read that Context. The
 * static helpers use only Build, reflection and network interfaces. getDeviceInfo calls each
 * getter once and stores its result under a fixed key, and most getters fall back to "default"
 * when their source is null or empty.
 */
package com.obvifen.commonsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QdDeviceInfo {
	private static final String TAG = QdDeviceInfo.class.getName();
	/**
	 * Set once by getInstance(Context) and never reset in this class, so the first Context passed
	 * stays in use for the life of the process.
	 */
	private static QdDeviceInfo instance = null;

	private Context mContext = null;

	/**
	 * 获取QdDeviceInfo实例，使用前须调用静态方法getInstance(Context context)初始化
	 * 
	 * @return
	 * 
	 * @exception NullPointerException
	 *                未初始化QdDeviceInfo实例
	 */
	public static QdDeviceInfo getInstance() {
		// Using this overload before getInstance(Context) logs an error and throws
		// NullPointerException rather than returning null.
		if (null == instance) {
			Log.e(TAG, "QdDeviceInfo has not been initialized!");
			throw new NullPointerException();
		} else {
			return instance;
		}

	}

	/**
	 * 初始化QdDeviceInfo实例
	 * 
	 * @param context
	 * @return
	 */
	public static QdDeviceInfo getInstance(Context context) {
		// A second initialisation only logs an error and returns the existing instance, so the
		// first Context is kept and the new one is ignored.
		if (instance != null) {
			Log.e(TAG, "QdDeviceInfo has been initialized!");
		} else {
			instance = new QdDeviceInfo(context);
		}
		return instance;
	}

	private QdDeviceInfo(Context context) {
		mContext = context;
	}

	/**
	 * Every call queries each source again, since nothing is cached; eight keys are written, with
	 * operate_system fixed at "android".
	 */
	public Map<String, String> getDeviceInfo() {
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("operate_system", "android");
		reg.put("device_type", getDevType());
		reg.put("system_version", getSystemVersion());
		reg.put("network_type", getNetworkType());
		reg.put("imei", getIMEI());
		reg.put("serialnumber", getSerialNumber());
		reg.put("client_uuid", getDeviceId());
		reg.put("mac_addr", getLocalMacAddress());
		return reg;
	}

	/**
	 * @category 获取设备的MAC地址
	 * 
	 * @return 设备的MAC地址
	 */
	public String getLocalMacAddress() {
		String Mac = "default";
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The MAC from the connection info is preferred, and the interface scan runs only when
		// that value is null or empty; the scan can run twice because its result is not stored
		// before the second call.
		if (info.getMacAddress() != null && !info.getMacAddress().equals("")) {
			Mac = info.getMacAddress();
		} else if (getMACAddress() != null && !getMACAddress().equals("")) {
			Mac = getMACAddress();
		} else {
			Mac = "default";
		}
		return Mac;
	}

	/**
	 * 
	 * @category 获取手机MAC地址（遍历网络接口，取第一个非空的硬件地址）
	 */
	public static String getMACAddress() {
		String macaddress = "default";

		try {
			// Walks the interfaces in enumeration order and stops at the first one whose hardware
			// address formats to a non-empty string; interfaces with no hardware address are
			// skipped.
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					continue;
				}
				StringBuilder res1 = new StringBuilder();
				for (int i = 0; i < macBytes.length; i++) {
					// %02X on a byte prints two upper-case hex digits and adds 256 to negative
					// values, so bytes 0x00, 0x1A and 0xAB give "00:1A:AB:" before the trailing
					// colon is removed.
					res1.append(String.format("%02X:", macBytes[i]));
				}
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				macaddress = res1.toString();

				Log.e("getMACAddress", macaddress);

				if (!macaddress.equals("")) {
					break;
				}
			}
		} catch (Exception ex) {

		}
		// Any exception during the scan is swallowed, and the value reached so far is returned,
		// which is "default" when no address was formatted.
		return macaddress;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return
	 */
	public static String getSystemVersion() {
		if (android.os.Build.VERSION.RELEASE == null
				|| android.os.Build.VERSION.RELEASE.equals("")) {
			return "default";
		}
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getDevType() {
		if (Build.MODEL == null || Build.MODEL.equals("")) {
			return "default";
		}
		return Build.MODEL;
	}

	public static String getSerialNumber() {
		String serialnumber = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// SystemProperties.get(key, def) is static, so the receiver passed to invoke is
			// ignored; a missing ro.serialno yields "unknown", and "default" comes back only when
			// the reflective call fails or returns null.
			serialnumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (serialnumber == null) {
			return "default";
		}
		return serialnumber;
	}

	/**
	 * 获取手机IMEI号
	 * 
	 * @return
	 */
	public String getIMEI() {

		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取手机imei
		String IMEI = telephonyManager.getDeviceId();
		if (IMEI == null || IMEI.equals("")) {
			IMEI = "default";
		}
		return IMEI;
	}

	public String getDeviceId() {
		String DeviceId = "default";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null from any source into the text "null", so hashCode never runs
		// on null and the same inputs still give the same result.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		// The Android ID hash, sign-extended, forms the high 64 bits; the device ID hash shifted
		// into the top 32 bits, ORed with the SIM serial hash, forms the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		if (deviceUuid.toString() == null || deviceUuid.toString().equals("")) {
			DeviceId = "default";
			return DeviceId;
		} else {
			DeviceId = deviceUuid.toString();
			return DeviceId;
		}

	}

	/**
	 * 获取网络类型
	 * 
	 * @return
	 */
	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		String network = "default";
		// No active network gives "default", and connection types other than Wi-Fi and mobile also
		// leave "default".
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			network = "default";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			network = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int n_SubType = info.getSubtype(); // 获取网络类型
			if (n_SubType == TelephonyManager.NETWORK_TYPE_CDMA
					|| n_SubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| n_SubType == TelephonyManager.NETWORK_TYPE_EDGE
					|| n_SubType == TelephonyManager.NETWORK_TYPE_1xRTT
					|| n_SubType == TelephonyManager.NETWORK_TYPE_IDEN) {
				network = "2g";
			} else if (n_SubType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| n_SubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| n_SubType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| n_SubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| n_SubType == TelephonyManager.NETWORK_TYPE_HSUPA
					|| n_SubType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| n_SubType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| n_SubType == TelephonyManager.NETWORK_TYPE_HSPA
					|| n_SubType == TelephonyManager.NETWORK_TYPE_HSPAP) {
				network = "3g";
			} else if (n_SubType == TelephonyManager.NETWORK_TYPE_LTE) {
				network = "4g";
			} else {
				// Subtypes not listed above fall back to their name: the three names below count
				// as 3g, and any other name is returned unchanged.
				String _strSubTypeName = info.getSubtypeName();
				// TD-SCDMA networkType is 17
				if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
						|| _strSubTypeName.equalsIgnoreCase("WCDMA")
						|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
					network = "3g";
				} else {
					network = _strSubTypeName;
				}
			}
			if (network.equals("") || network == null) {
				network = "default";
			}
		}
		return network;
	}
}
