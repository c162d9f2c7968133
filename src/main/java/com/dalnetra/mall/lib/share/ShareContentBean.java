/*
 * Holds one share's values, each with a getter and setter, and leaves every value null until set.
 */
package com.dalnetra.mall.lib.share;

/** What is shared: title, text, link, picture and the text of an SMS share. */
public class ShareContentBean {
	private String title;
	private String content;
	private String targetURL;
	/**
	 * Typed as Object, so any kind of picture value is accepted; nothing here checks its type.
	 */
	private Object image;
	/**
	 * Kept apart from content so an SMS share can use different text.
	 */
	private String smsContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

	public Object getImage() {
		return image;
	}

	public void setImage(Object image) {
		this.image = image;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
}
