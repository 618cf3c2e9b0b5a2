/*
 * Holds the SDK version string in a class that cannot be instantiated, and returns that string
 * trimmed through a static getter.
 */
package com.obvifen.commonsdk;

/**
 * 存放与sdk相关的版本信息 
 *
 */
public final class QdVersion {
	private QdVersion() {
	}
	
	private static final String OBVIFEN_SDK_ANDROID_SVN_VERSION = "1";
	
	/**
	 * 获取 SVN 版本号
	 */
	public static String getSvnVersion() {
		
		return OBVIFEN_SDK_ANDROID_SVN_VERSION.trim();
	}
}
