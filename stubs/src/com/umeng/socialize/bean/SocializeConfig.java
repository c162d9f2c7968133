/* Stand-in for Umeng social (see controller.UMSocialService): its settings. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void setSsoHandler(UMSsoHandler handler) {
	}
}
