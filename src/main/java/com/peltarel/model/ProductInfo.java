/*
 * Serializable product record holding a name, current and original price, id, images, vendor id,
 * view count, album type, creation time and a sort key. Two accessor pairs use names that differ
 * from their fields: setDishname/getDishname store name, and setType/getType store albumType.
 */
package com.peltarel.model;

import java.io.Serializable;

public class ProductInfo implements Serializable {
	private static final long serialVersionUID = -816174283014175309L;
	private String name = "";
	/**
	 * Prices are floats, so a value such as 9.9 is held only approximately and is not exact when
	 * summing money.
	 */
	private float price; // 4
	private int id; // 5
	private float origprice;// 4
	/**
	 * Set and read only through setOrde/getOrde; the class itself never sorts by it.
	 */
	private int orde; // 用作排序

	private String img;// 3
	private String imgThumb;// 27
	private int vendorId; // 93 上报
	private int pv;// 54
	private int albumType;// 2
	private long createDate;// 2147483647

	public void setOrde(int orde) {
		this.orde = orde;
	}

	public int getOrde() {
		return orde;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setDishname(String dishname) {
		this.name = dishname;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}

	public void setOrigprice(float origprice) {
		this.origprice = origprice;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setType(int type) {
		this.albumType = type;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getDishname() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getImgThumb() {
		return imgThumb;
	}

	public float getOrigprice() {
		return origprice;
	}

	public float getPrice() {
		return price;
	}

	public int getType() {
		return albumType;
	}

	public int getPv() {
		return pv;
	}

	public int getVendorId() {
		return vendorId;
	}
}
