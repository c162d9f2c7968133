/*
 * Holds a description block of text with a picture, two picture URLs and int width and height.
 */
package com.dalnetra.mall.model;

public class HomeMallDes {
	public String content;
	public int height;
	public String picUrl;
	public String picUrl2;
	public int width;
}
