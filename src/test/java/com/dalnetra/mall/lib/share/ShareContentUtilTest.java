/*
 * Checks ShareContentUtil.shareContentByFlatForm for each platform. For the social platforms, the
 * share is read back from the first log entry under the UMSocialService tag. That entry must start
 * with the platform, the content class, and the bean's title, content, link and an image. For SMS,
 * the test reads the sms_body extra of the intent the activity started. shared() clears the log
 * and uses a new activity each time, so entries from an earlier platform cannot match.
 */
package com.dalnetra.mall.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.lib.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** ShareContentUtil builds each platform's share from a ShareContentBean. */
@RunWith(RobolectricTestRunner.class)
public class ShareContentUtilTest extends MallTestBase {

	/**
	 * sms is null for the social tests; the SMS test also passes an empty string to reach the
	 * fallback text.
	 */
	private ShareContentBean bean(String sms) {
		ShareContentBean bean = new ShareContentBean();
		bean.setTitle("一元夺宝");
		bean.setContent("快来参与");
		bean.setTargetURL("http://api.mall.example:19999/share/treasure.vm?id=7");
		bean.setSmsContent(sms);
		return bean;
	}

	private String shared(int platform) {
		ShadowLog.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareContentUtil.getShareContent().shareContentByFlatForm(activity, platform, bean(null));
		// Returns the first entry under the tag, or an empty string when nothing was logged; an
		// empty string then fails the startsWith check, which shows the log as its message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
			return item.msg;
		}
		return "";
	}

	@Test
	public void eachPlatformGetsItsContentWithTitleTextAndLink() {
		String[][] expected = { { "WEIXIN", "WeiXinShareContent" }, { "WEIXIN_CIRCLE", "CircleShareContent" },
				{ "QQ", "QQShareContent" }, { "SINA", "SinaShareContent" }, { "QZONE", "QZoneShareContent" } };
		int[] platforms = { Constant.PLAT_FORM.WEIXIN, Constant.PLAT_FORM.WEIXIN_CIRCLE, Constant.PLAT_FORM.QQ,
				Constant.PLAT_FORM.SINA, Constant.PLAT_FORM.QZONE };
		for (int i = 0; i < platforms.length; i++) {
			String log = shared(platforms[i]);
			// Only the prefix up to "UMImage(" is checked, so whatever follows it may vary.
			assertTrue(log, log.startsWith("share to " + expected[i][0] + ": " + expected[i][1] + "{title=一元夺宝, content=快来参与, "
					+ "url=http://api.mall.example:19999/share/treasure.vm?id=7, image=UMImage("));
		}
	}

	@Test
	public void smsUsesItsOwnTextOrTheContentAndLink() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareContentUtil.getShareContent().shareContentByFlatForm(activity, Constant.PLAT_FORM.SMS, bean("短信内容"));
		Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("短信内容", sms.getStringExtra("sms_body"));

		// An empty smsContent counts as missing, so the body falls back to the content followed
		// directly by the target URL, with no separator.
		ShareContentUtil.getShareContent().shareContentByFlatForm(activity, Constant.PLAT_FORM.SMS, bean(""));
		// getNextStartedActivity takes intents from a queue, so this reads the second SMS intent
		// rather than the first one again.
		sms = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("快来参与http://api.mall.example:19999/share/treasure.vm?id=7", sms.getStringExtra("sms_body"));
	}
}
