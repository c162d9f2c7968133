/* Stand-in for Umeng social (see controller.UMSocialService): what a share holds. */
package com.umeng.socialize.media;

/**
 * Stores a share's fields, readable here only through toString, which UMSocialService logs.
 */
public abstract class BaseShareContent {
	private String title;
	private String shareContent;
	private String targetUrl;
	private UMImage shareMedia;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{title=" + title + ", content=" + shareContent + ", url=" + targetUrl
				+ ", image=" + shareMedia + "}";
	}
}
