/*
 * Stand-in for the channel vendor's login/pay SDK (a sign-in and billing service that is not
 * rebuilt here): the login callback that ComSDKPlatform hands to QdSdkManager.login.
 */
package cn.obvifen.sdk;

public interface QdLoginCallback {
	/**
	 * resultCode 0 is a login with loginResult, -1 a failure and -2 a cancel.
	 */
	public void callback(int resultCode, String message, QdLoginResult loginResult);
}
