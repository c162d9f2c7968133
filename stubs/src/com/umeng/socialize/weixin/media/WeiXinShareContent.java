/* Stand-in for Umeng social (see controller.UMSocialService): a share's content. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
