/* Stand-in for Umeng social (see controller.UMSocialService): a share's content. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
