/*
 * Holds the fields of one vendor for serialization. Name, address and phone default to "未知", and
 * photoGroup and photoGuids default to the text "null", so unset values never read as Java null. A
 * few derived flags come from single fields: v2, wifiActivate and detailver. Latitude and
 * longitude are set and read through setLat/setLng and getLat/getLng.
 */
package com.peltarel.model;

import java.io.Serializable;

public class DataVendor implements Serializable {

	private static final long serialVersionUID = 6215101587084984112L;

	private String service = "";
	private int userId;
	private String vendorName = "未知";
	private String vendorAddress = "未知";
	private String vendorPhone = "未知";
	private String businfo = "";
	private String photoGroup = "null";
	private String envPhotos = "";
	private String photoGuids = "null";
	private double latitude;
	private double longtitude;
	private String vendorUrl = "";
	private String trait = "";
	private int cengTimes;
	private int userNum;
	private String detailver = "";
	private boolean wifiActivate;
	
	//本人人均消费
	private float userAverageConsume;
	
	/**
	 * isAddVFlag() is true only when this equals 1; it starts at 0.
	 */
	private int v2 = 0;
	
	public boolean isAddVFlag(){
		return v2 == 1;
	}
	
	public void setUserAverageConsume(float userAverageConsume){
		this.userAverageConsume = userAverageConsume;
	}
	
	public float getUserAverageConsume(){
		return userAverageConsume;
	}
	
	/**
	 * Returns wifiActivate, which starts false.
	 */
	public boolean isHuanjinVendor(){
		return wifiActivate;
	}
	
	/**
	 * True only for the exact text "2"; the empty default gives false.
	 */
	public boolean isNewVersionVendor(){
		return (detailver!=null && "2".equals(detailver));
	}
	
	
	public void setTrait(String trait){
		this.trait = trait;
	}
	
	public String getTrait(){
		return this.trait;
	}
	
	public void setCengTimes(int cengTimes){
		this.cengTimes = cengTimes;
	}
	
	public void setUserNum(int userNum){
		this.userNum = userNum;
	}

	public int getCengTimes(){
		return this.cengTimes;
	}
	
	public int getUserNum(){
		return this.userNum;
	}
	
	
	public void setVendorUrl(String vendorUrl){
		this.vendorUrl = vendorUrl;
	}
	
	public String getVendorUrl(){
		return this.vendorUrl;
	}
	
	public void setBusinfo(String businfo){
		this.businfo = businfo;
	}
	
	public void setEnvPhotos(String envPhotos){
		this.envPhotos = envPhotos;
	}
	
	/**
	 * Stores into latitude; setLng stores into longtitude.
	 */
	public void setLat(double lat){
		this.latitude = lat;
	}
	
	public void setLng(double lng){
		this.longtitude = lng;
	}
	
	public void setPhotoGroup(String photoGroup){
		this.photoGroup = photoGroup;
	}
	
	public void setPhotoGuids(String photoGuids){
		this.photoGuids = photoGuids;
	}
	
	public void setService(String service){
		this.service = service;
	}
	
	public void setUserId(int userId){
		this.userId = userId;
	}
	
	public void setVendorAddress(String vendorAddress){
		this.vendorAddress = vendorAddress;
	}
	
	public void setVendorName(String vendorName){
		this.vendorName = vendorName;
	}
	
	public void setVendorPhone(String vendorPhone){
		this.vendorPhone = vendorPhone;
	}
	
	public String getBusinfo(){
		return businfo;
	}
	
	public String getEnvPhotos(){
		return envPhotos;
	}
	
	public double getLat(){
		return latitude;
	}
	
	public double getLng(){
		return longtitude;
	}
	
	public String getPhotoGroup(){
		return photoGroup;
	}
	
	public String getPhotoGuids(){
		return photoGuids;
	}
	
	
	public String getService(){
		return service;
	}
	
	public int getUserId(){
		return this.userId;
	}
	
	public String getVendorAddress(){
		return vendorAddress;
	}
	
	public String getVendorName(){
		return vendorName;
	}
	
	public String getVendorPhone(){
		return vendorPhone;
	}
	
}
