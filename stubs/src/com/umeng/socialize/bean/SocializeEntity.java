/* Stand-in for Umeng social (see controller.UMSocialService): the entity a callback reports on. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
