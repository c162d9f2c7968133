/* Stand-in for Umeng social (see controller.UMSocialService): a platform's sign-in handler. */
package com.umeng.socialize.sso;

public class UMSsoHandler {
	private boolean added;

	public void addToSocialSDK() {
		added = true;
	}

}
