/*
 * Calls PayUtil.doPay with pay type 2 (WeChat) and pay type 3 (Alipay), and checks where each
 * answer lands. A WeChat result arrives as a weixin_pay broadcast, and the receiver registered in
 * setUp collects that broadcast's int extra "result". An Alipay result arrives as message 256 on
 * the Handler passed in by the caller. setUp opens an activity and calls WeixinApp.setWeixin with
 * "10001"; the refusal test replaces that value with "0".
 */
package com.dalnetra.mall.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.rallelio.czwygjgc.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Payments through PayUtil end unpaid through the stand-ins, on the path a real answer takes. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest extends MallTestBase {

	private Activity activity;
	/**
	 * Holds the result extra of each weixin_pay broadcast in arrival order, with 0 when the extra
	 * is absent.
	 */
	private final List<Integer> weixinResults = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WeixinApp.setWeixin(activity, "10001", 2);
		// The receiver is registered on the application, so it hears the broadcast no matter which
		// component sends it.
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				weixinResults.add(intent.getIntExtra("result", 0));
			}
		}, new IntentFilter("weixin_pay"));
	}

	@Test
	public void weixinPayComesBackCancelledAsTheWeixinPayBroadcast() {
		WXPayOrder order = new WXPayOrder();
		order.setPrepayId("wx-prepay-1");
		PayUtil.getInstant().doPay(activity, 2, order, null);
		// The test keeps the started entry activity so it can check, after the result is reported,
		// that the activity is finishing.
		WXPayEntryActivity answer = next();
		waitFor(() -> !weixinResults.isEmpty());
		// 3 is the value broadcast for a WeChat payment that comes back cancelled.
		assertEquals(Integer.valueOf(3), weixinResults.get(0));
		assertTrue(answer.isFinishing());
	}

	@Test
	public void aPaidWeixinAnswerIsReportedAsPaid() {
		// Only this test makes WeChat answer "paid": it hands the entry screen WeChat's answer itself.
		Intent paid = new Intent(app(), WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);
		launch(paid);
		waitFor(() -> !weixinResults.isEmpty());
		// An errcode of 0 in the entry intent is broadcast as result 1, meaning paid.
		assertEquals(Integer.valueOf(1), weixinResults.get(0));
	}

	@Test
	public void alipayAnswersCancelledToTheHandler() {
		final String[] result = new String[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only message 256 is recorded, and its obj is taken as the raw result string.
				if (msg.what == 256) {
					result[0] = (String) msg.obj;
				}
			}
		};
		AliPayOrder order = new AliPayOrder();
		order.setOrderId("A1");
		order.setPrice("15.00");
		PayUtil.getInstant().doPay(activity, 3, order, handler);
		waitFor(() -> result[0] != null);
		// The raw Alipay result string carries resultStatus 6001, which is Alipay's status for a
		// cancelled payment.
		assertTrue(result[0].contains("resultStatus={6001}"));
	}

	@Test
	public void alipayIsRefusedForAMallWithoutItsKey() {
		WeixinApp.setWeixin(activity, "0", 2);
		PayUtil.getInstant().doPay(activity, 3, new AliPayOrder(), null);
		// The test reads the toast without waiting, so the refusal must be shown synchronously
		// inside doPay.
		assertEquals("改广场尚未开通支付宝", ShadowToast.getTextOfLatestToast());
	}
}
