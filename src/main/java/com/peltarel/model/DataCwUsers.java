/*
 * Represents one user entry with online state, vendor fields, a footprint count and JSON
 * conversion. toString and getUser use the same userID/userNick/userHead keys, so
 * getUser(user.toString()) restores id, name and photo. The other fields keep their defaults.
 */
package com.peltarel.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCwUsers implements Serializable{

	private static final long serialVersionUID = 6558016290070554334L;

	/**
	 * onLine takes these codes; isOnLine() treats both CURRENT and ONLINE as online.
	 */
	public static final int CURRENT = 1;
	public static final int OFFLINE = 0;
	public static final int ONLINE = 2;
	
	private long lastOnLineTime;
	
	public long getLastOnLineTime() {
		return lastOnLineTime;
	}

	public void setLastOnLineTime(long lastOnLineTime) {
		this.lastOnLineTime = lastOnLineTime;
	}



	/**
	 * Reads and writes the footPrints field.
	 */
	public void setFootPrint(int footPrint) {
		this.footPrints = footPrint;
	}

	public int getFootPrint() {
		return footPrints;
	}

	private int userId;
	private String userName = "";
	private String userPhoto = "";
	private String userMac = "";
	private String vendorName = "";
	private long lastDate = 0;
	private long vendorId = 0;
	private String nick = "";
	private String promo = "";

	//0:不在线,2:在线
	private int onLine = OFFLINE;
	private int footPrints = 0;

	public int getOnLine() {
		return onLine;
	}

	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}
	
	public boolean isOnLine(){
		return (onLine == ONLINE || onLine == CURRENT);
	}
	
	public void setUserMac(String mac) {
		this.userMac = mac;
	}

	public String getUserMac() {
		return userMac;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public int getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhoto() {
		// Prefixes a bare file name once and stores the result back into the field. Later calls
		// then see the "http" start and return the value unchanged. An empty or null photo is
		// returned as is.
		if(!TextUtils.isEmpty(userPhoto) && !userPhoto.startsWith("http")){
			userPhoto = "http://203.0.113.10:90/userheaderphoto/"+userPhoto;
		}
		return userPhoto;
	}
	
	@Override
	public String toString() {
		// Reads the userPhoto field directly, so the URL prefix appears only if getUserPhoto() ran
		// earlier.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", String.valueOf(userId));
		map.put("userNick", userName);
		map.put("userHead", userPhoto);
		
		JSONObject jsonObject = new JSONObject(map);
		return jsonObject.toString();
	}
	
	public static DataCwUsers getUser(String contentJson){
		DataCwUsers user = new DataCwUsers();
		try {
			JSONObject jsonObject = new JSONObject(contentJson);
			// userID is read as a string and then parsed to an int.
			user.setUserId(Integer.parseInt(jsonObject.getString("userID")));
			user.setUserPhoto(jsonObject.getString("userHead"));
			user.setUserName(jsonObject.getString("userNick"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public String getVendorName() {

		return vendorName;

	}

	public void setVendorName(String vendorName) {

		this.vendorName = vendorName;

	}

	public long getLastDate() {

		return lastDate;

	}

	public void setLastDate(long arriveTime) {

		this.lastDate = arriveTime;

	}

	public long getVendorId() {

		return vendorId;

	}

	public void setVendorId(long vendorId) {

		this.vendorId = vendorId;

	}

	public String getPromo() {

		return promo;

	}

	public void setPromo(String promo) {

		this.promo = promo;

	}

	public String getNick() {

		return nick;

	}

	public void setNick(String nick) {

		this.nick = nick;

	}
	
	
}
