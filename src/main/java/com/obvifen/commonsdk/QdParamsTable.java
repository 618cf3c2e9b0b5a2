/*
 * Holds the string keys used in login and payment parameter maps as shared constants.
 */
package com.obvifen.commonsdk;

/**
 * 参数 key 的集中定义，所有字段从这里取，变更时仅仅改这里，方便维护
 */
public class QdParamsTable {

	public final static String Login_UserName = "platformUserName";
	public final static String Login_TokenId = "tokenId";
	public final static String Login_UserId = "platformUserId";
	
	/**
	 * 平台ID
	 */
	public final static String Pay_PlatformId = "pid";
	/**
	 * Same key values as Login_UserName and Login_UserId, so a map filled with both sets of keys
	 * keeps one entry for each pair.
	 */
	public final static String Pay_PlatformUserName = "platformUserName";
	public final static String Pay_PlatformUserId = "platformUserId";
	public final static String Pay_RoleName = "roleName";
	public final static String Pay_RoleId = "rid";
	public final static String Pay_ServerName = "serverName";
	public final static String Pay_ServerId = "sid";
	public final static String Pay_MoneyName = "moneyName";
	public final static String Pay_Ext3 = "ext3";
	public final static String Pay_Ext2 = "ext2";
	public final static String Pay_Ext1 = "ext1";
	public final static String Pay_Ratio = "exchange";
	public final static String Pay_Price = "price";
	public final static String Pay_Amount = "amount";
	public final static String Pay_Extra = "extra";
	
	public final static String Pay_ChargeId = "chargeId";
	
}
