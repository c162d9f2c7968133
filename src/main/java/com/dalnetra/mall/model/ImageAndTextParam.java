/*
 * Holds an image-and-text item with a picture URL, a description and a Boolean page flag. It is
 * Serializable, so it can be put in an Intent or Bundle as a whole.
 */
package com.dalnetra.mall.model;

import java.io.Serializable;

public class ImageAndTextParam implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps the serialized form's version stable when fields are added.
	 */
	private static final long serialVersionUID = 1L; 
	/**
	 * 是否作为列表页面
	 */
	private Boolean isShowPage;
	/**
	 * 图片地址
	 */
	private String recommendPic;
	/**
	 * 描述
	 */
	private String description;
	
	/**
	 * Returns the Boolean wrapper, which is null if it was never set; unboxing it straight into a
	 * boolean would then throw NullPointerException.
	 */
	public Boolean IsShowPage() {
		return isShowPage;
	}
	public void setIsShowPage(Boolean isShowPage) {
		this.isShowPage = isShowPage;
	}
	public String getRecommendPic() {
		return recommendPic;
	}
	public void setRecommendPic(String recommendPic) {
		this.recommendPic = recommendPic;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
