/*
 * Holds one shared instance whose getUmSocialService asks UMServiceFactory for the social service
 * under the fixed descriptor "com.umeng.share" on each call.
 */
package com.dalnetra.mall.lib.common;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/** The app's one share and sign-in service. */
public class SocialServiceUtil {

	private static final SocialServiceUtil instant = new SocialServiceUtil();

	public static SocialServiceUtil getInstant() {
		return instant;
	}

	public UMSocialService getUmSocialService() {
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}
}
