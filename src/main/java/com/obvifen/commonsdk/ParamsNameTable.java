package com.obvifen.commonsdk;

/**
 * Key names shared by the login and pay parameter maps; changing a value breaks every producer and
 * server that uses the old key.
 */
public class ParamsNameTable {
	// login
	public static final String Login_UserName = "platformUserName";
	public static final String Login_TokenId = "tokenId";
	public static final String Login_UserId = "platformUserId";
	// charge
	public static final String Pay_ChargeId = "chargeId";
	public static final String Pay_Extra = "extra";
	public static final String Pay_Amount = "amount";	
	public static final String Pay_Price = "price";
	public static final String Pay_Ratio = "exchange"; 


	/**
	 * Each ext field packs several values into one string, as listed beside it.
	 */
	public static final String Pay_Ext1 = "ext1"; //扩展数据 (游戏角色名 + 角色ID + 充值到账商品名 + 商品ID)
	public static final String Pay_Ext2 = "ext2"; //扩展数据 (第三方支付公司 + 支付方式（话费/银联/账户...） + 第三方支付公司的订单号)
	public static final String Pay_Ext3 = "ext3"; //扩展数据 (档位ID + 档位名称)
	
	public static final String Pay_MoneyName = "moneyName";//虚拟货币名
	
	// 角色信息
	public static final String Pay_ServerId = "sid";// 区服ID
	public static final String Pay_ServerName = "serverName";// 区服名
	public static final String Pay_RoleId = "rid"; // 角色ID
	public static final String Pay_RoleName = "roleName"; // 角色名(CP)
	/**
	 * These share the same strings as Login_UserId and Login_UserName, so the login result can be
	 * reused directly as pay parameters.
	 */
	public static final String Pay_PlatformUserId = "platformUserId"; // 用户ID (登陆信息)
	public static final String Pay_PlatformUserName = "platformUserName"; // 用户名 (登陆信息)
	public static final String Pay_PlatformId = "pid";//第三方租户ID

	//参数
	public static final String Pay_CpOrder = "cpOder";
	public static final String Pay_Description="description";

	//comsdk的参数
	public static final String Pay_CommonSdkPayOrder="comsdkOrder"; //comsdkPay  获取的订单号
	public static final String Pay_CommonSdkPayExt1="comsdkPayExt1"; //comsdkPay  获取的extra1
	public static final String Pay_CommonSdkPayExt2="comsdkPayExt2"; //comsdkPay  获取的extra2
	public static final String Pay_CommonSdkPayExt3="comsdkPayExt3"; //comsdkPay  获取的extra3
}
