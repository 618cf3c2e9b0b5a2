/*
 * Drives the SDK's pay action through the example game. Each test inits the SDK, may set billing
 * to paid or change a setting, then calls pay(). It waits for the pay callback and checks the
 * arguments QdSdkManager.pay got, the get_payno.php requests and the plugin's recorded calls.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.QdSdkManager;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.plugin.sample.QdPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class PayTest extends SdkTestBase {

	/**
	 * The last pay's map, which the SDK fills with the common order and ext1 under the
	 * Pay_CommonSdkPay keys.
	 */
	private Map<String, Object> params;

	@Before
	public void init() {
		call(IBinderCall.Action_Qd_Init);
	}

	private void pay() {
		params = new HashMap<String, Object>();
		params.put(ParamsNameTable.Pay_Price, "6.99");
		params.put(ParamsNameTable.Pay_MoneyName, "gems");
		params.put(ParamsNameTable.Pay_Ext1, "role-1");
		// Cleared so callback() finds this pay's answer, not Init's or an earlier loop round's.
		game.callbacks.clear();
		game.sdk.doCallFunc(IBinderCall.Action_Qd_Open_Pay, null, params, null);
	}

	@Test
	public void unpaidPayReachesTheVendorWithTheCommonOrder() throws Exception {
		pay();

		// Billing answers unpaid unless setPaid(true) is called, so the game gets Do_Pay_Fail with
		// errcode 0.
		assertEquals(0, callback(ICommonCallback.Do_Pay_Fail).errcode);
		Object[] payArgs = QdSdkManager.getInstance().payArgs;
		// payArgs keeps QdSdkManager.pay's parameter order: index 3 is the int price, 6 for
		// "6.99", 5 is payInfo and 6 is the order.
		assertEquals(6, payArgs[3]);
		assertEquals("gems", payArgs[5]);
		assertTrue(((String) payArgs[6]).startsWith("CS"));
		assertEquals(params.get(ParamsNameTable.Pay_CommonSdkPayOrder), payArgs[6]);
		assertEquals("role-1", params.get(ParamsNameTable.Pay_CommonSdkPayExt1));
		assertEquals("10001", requestsTo("get_payno.php", 1).get(0).get("appid"));
		assertTrue(QdPlugin.calls.contains("onPay"));
	}

	@Test
	public void paidPayReachesTheGameAndThePlugins() throws Exception {
		QdSdkManager.getInstance().setPaid(true);

		pay();

		assertEquals(0, callback(ICommonCallback.Do_Pay_Success).errcode);
		assertTrue(QdPlugin.calls.contains("paySucc"));
	}

	@Test
	public void payWithoutCommonPayNoGoesStraightToTheVendor() throws Exception {
		// With this set to false the order handed to the vendor is null.
		QdPlatInfo.getInstance().getSection(QdPlatInfo.CommonSdkSettings).put("forceUseCommonPayNo", Arrays.asList("false"));

		pay();

		callback(ICommonCallback.Do_Pay_Fail);
		assertNull(QdSdkManager.getInstance().payArgs[6]);
	}

	@Test
	public void payNumberFailuresReportTheirErrorCodes() throws Exception {
		QdConfig.set(QdConfig.Qd_PayNo_URL, null);
		pay();
		assertEquals(ErrorCode.COM_SDK_NO_COMSERVER_PAYNO_URL, callback(ICommonCallback.Do_Pay_Fail).errcode);

		// Each answer pairs with the error at the same index: an empty body, a nonzero code, then
		// data that lacks payno, ext1, ext2 or ext3.
		String[] answers = { "", "{\"code\":2,\"msg\":\"closed\"}", "{\"code\":0,\"data\":{}}", "{\"code\":0,\"data\":{\"payno\":\"7\"}}",
				"{\"code\":0,\"data\":{\"payno\":\"7\",\"ext1\":\"\"}}", "{\"code\":0,\"data\":{\"payno\":\"7\",\"ext1\":\"\",\"ext2\":\"\"}}" };
		int[] errors = { ErrorCode.COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT, ErrorCode.COM_SDK_GET_PAYNO_FAIL, ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_PAYNO,
				ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT1, ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT2, ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT3 };
		for (int i = 0; i < answers.length; i++) {
			// Reset so the null check below shows this round never reached the vendor's pay.
			QdSdkManager.getInstance().payArgs = null;
			QdConfig.set(QdConfig.Qd_PayNo_URL, answering(answers[i]));
			pay();
			assertEquals(answers[i], errors[i], callback(ICommonCallback.Do_Pay_Fail).errcode);
			assertNull(QdSdkManager.getInstance().payArgs);
		}
	}
}
