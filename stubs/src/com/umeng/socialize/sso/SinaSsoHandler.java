/* Stand-in for Umeng social (see controller.UMSocialService): Weibo's sign-in handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler(Activity activity) {
	}
}
