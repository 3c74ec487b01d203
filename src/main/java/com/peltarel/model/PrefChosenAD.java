/*
 * Holds one ad banner: an ad id, the image to show and the URL opened on click. Each is a String
 * defaulting to "", so the getters return null only if a setter passed null.
 */
package com.peltarel.model;

public class PrefChosenAD {
	//广告id
	private String socialAdId = "";//商圈id
	private String image_url = "";//广告图片地址
	private String origin_url = "";//广告点击进入跳转的url地址
	
	public String getSocialAdId() {
		return socialAdId;
	}
	public void setSocialAdId(String socialAdId) {
		this.socialAdId = socialAdId;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getOrigin_url() {
		return origin_url;
	}
	public void setOrigin_url(String origin_url) {
		this.origin_url = origin_url;
	}
}
