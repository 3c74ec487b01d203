/*
 * Pairs a public key, check flag and picture path, set by the constructor, with a private count
 * that changes only through setNums.
 */
package com.peltarel.model;

public class FolderItem {

	public String key;
	public boolean check;
	public String picturePath;
	
	private int nums;
	
	
	public FolderItem(String key, boolean check,String picturePath){
		this.key = key;
		this.check = check;
		this.picturePath = picturePath;
	}
	
	public void setNums(int nums){
		this.nums = nums;
	}
	
	public int getNums(){
		return this.nums;
	}
	
	
}
