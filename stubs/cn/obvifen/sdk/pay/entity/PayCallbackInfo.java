/*
 * Stand-in for the channel vendor's login/pay SDK (a sign-in and billing service that is not
 * rebuilt here): the result of a pay; statusCode 0 is paid.
 */
package cn.obvifen.sdk.pay.entity;

public class PayCallbackInfo {
	public int statusCode;
	public double money;
}
