/* Stand-in for Umeng social (share and sign-in; see controller.UMSocialService): the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA, QZONE, SMS
}
