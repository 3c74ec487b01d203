/*
 * Bundles a vendor with its album items, user list and promotion text. All start non-null, and
 * both lists are returned as the live fields, so callers fill them in place.
 */
package com.peltarel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataVendorDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<VendorAlbumsItem> vendorAlbums = new ArrayList<VendorAlbumsItem>();
	private ArrayList<DataCwUsers> cwUsers = new ArrayList<DataCwUsers>();
	private String promo = "";
	
	private DataVendor vendor = new DataVendor();

	public ArrayList<VendorAlbumsItem> getVendorAlbums() {
		return vendorAlbums;
	}

	
	public void setVendor(DataVendor vendor){
		this.vendor = vendor;
	}
	
	
	public DataVendor getVendor(){
		return vendor;
	}
	
	
	public void setPromotion(String promo){
		this.promo = promo;
	}
	
	public String getPromotion(){
		return this.promo;
	}

	
	
	public  ArrayList<DataCwUsers> getCwUsers() {
		return cwUsers;
	}


}
