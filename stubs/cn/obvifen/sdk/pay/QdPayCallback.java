/*
 * Stand-in for the channel vendor's login/pay SDK (a sign-in and billing service that is not
 * rebuilt here): the pay callback that ComSDKPlatform hands to QdSdkManager.pay.
 */
package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

public interface QdPayCallback {
	public void onPayFinish(PayCallbackInfo payInfo);
}
