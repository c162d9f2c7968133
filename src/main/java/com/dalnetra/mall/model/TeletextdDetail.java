/*
 * Holds one picture-and-text block: content, picture URL and int width and height.
 */
package com.dalnetra.mall.model;

public class TeletextdDetail {

	public String content;
	public int height;
	public String picUrl;
	public int width;
}
