/*
 * Models a vendor, extending WiFiInfo so one object carries both the network fields and vendor
 * details such as name, location, images and push counts. Two static factories build vendors from
 * JSON: getVendorBeanFromJson reads a fixed set of optional keys into a new bean, and
 * getVendorBeans applies it to each element of an array. Fields the factory does not read, such as
 * vendorName, the coordinates and detailver, keep their defaults until set elsewhere. Cloning
 * comes from WiFiInfo and gives a field-by-field copy that shares the same String references.
 */
package com.peltarel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户类
 */

public class VendorBean extends WiFiInfo implements Serializable, Cloneable
{

	private static final long serialVersionUID = 1L;

	private int userId;
	/**
	 * Unlike the other string fields, title starts as null; getVendorBeanFromJson sets it to ""
	 * when the key is absent.
	 */
	private String title;
	private int distance;
	private long vendorid;
	private String address = "";
	private int cengTimes;
	private String bigimgurl = "";
	private String imgurl = "";
	private String localImagePath = "";
	private String password = "";
	private String info = "";
	private String promo = "";
	private String photo1 = "";
	private int userNum;
	private String vendorName = "";
	private double longtitude = 0.0D;
	private double latitude = 0.0D;
	/**
	 * Set from the vendor block's valid flag in UserInfo.parseJson.
	 */
	private boolean isVaild = false;
	private int pushCountRemain = 0;
	private int pushNum = 0;
	private String detailver = "";
	private int star = 0;

	public int getStar()
	{
		return star;
	}

	public void setStar(int star)
	{
		this.star = star;
	}
	

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public int getUserId()
	{
		return userId;
	}

	/**
	 * True only when detailver is exactly "2"; any other value, including null or "", gives false.
	 */
	public boolean isNearVersionVendor()
	{
		return detailver != null && "2".equals(detailver);
	}

	public void setDetailver(String detailver)
	{
		this.detailver = detailver;
	}

	public String getDetailver()
	{
		return detailver;
	}
	
	

	public String getLocalImagePath()
	{
		return localImagePath;
	}

	public void setLocalImagePath(String localImagePath)
	{
		this.localImagePath = localImagePath;
	}

	public int getPushNum()
	{
		return pushNum;
	}

	public void setPushNum(int pushNum)
	{
		this.pushNum = pushNum;
	}

	public int getPushCountRemain()
	{
		return pushCountRemain;
	}

	public void setPushCountRemain(int pushCountRemain)
	{
		this.pushCountRemain = pushCountRemain;
	}

	public boolean isVaild()
	{
		return isVaild;
	}

	public void setVaild(boolean isVaild)
	{
		this.isVaild = isVaild;
	}

	public String getVendorName()
	{
		return vendorName;
	}

	public void setVendorName(String vendorName)
	{
		this.vendorName = vendorName;
	}

	public double getLongtitude()
	{
		return longtitude;
	}

	public void setLongtitude(double longtitude)
	{
		this.longtitude = longtitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public String getPhoto1()
	{
		return photo1;
	}

	public void setPhoto1(String photo1)
	{
		this.photo1 = photo1;
	}

	public int getUserNum()
	{
		return userNum;
	}

	public void setUserNum(int userNum)
	{
		this.userNum = userNum;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public long getVendorid()
	{
		return vendorid;
	}

	public void setVendorid(long vendorid)
	{
		this.vendorid = vendorid;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public int getCengTimes()
	{
		return cengTimes;
	}

	public void setCengTimes(int cengTimes)
	{
		this.cengTimes = cengTimes;
	}

	public String getBigimgurl()
	{
		return bigimgurl;
	}

	public void setBigimgurl(String bigimgurl)
	{
		this.bigimgurl = bigimgurl;
	}

	public String getImgurl()
	{
		return imgurl;
	}

	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	/**
	 * Every key is optional: a missing key leaves 0, 0L or "", and userId uses optInt's own
	 * default of 0. The id is read from the lowercase key vendorid.
	 */
	public static VendorBean getVendorBeanFromJson(JSONObject json)
	{
		VendorBean bean = new VendorBean();
		
		bean.setUserNum(json.optInt("userNum", 0));
		bean.setTitle(json.optString("title", ""));
		bean.setDistance(json.optInt("distance", 0));
		bean.setVendorid(json.optLong("vendorid", 0L));
		bean.setAddress(json.optString("address", ""));
		bean.setCengTimes(json.optInt("cengTimes", 0));
		bean.setBigimgurl(json.optString("bigimgurl", ""));
		bean.setImgurl(json.optString("imgurl", ""));
		bean.setPassword(json.optString("password", ""));
		bean.setInfo(json.optString("info", ""));
		bean.setPhoto1(json.optString("photo1", ""));
		bean.setUserId(json.optInt("userId"));

		return bean;
	}

	/**
	 * Builds one bean per array element, in order. If an element is not a JSON object,
	 * getJSONObject throws, the trace is printed and the beans built so far are returned, so the
	 * result may be shorter than the array. A null array throws a NullPointerException, which is
	 * not caught here.
	 */
	public static ArrayList<VendorBean> getVendorBeans(JSONArray jsons)
	{
		ArrayList<VendorBean> beans = new ArrayList<VendorBean>();
		try
		{
			int len = jsons.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject json = jsons.getJSONObject(i);
				VendorBean bean = getVendorBeanFromJson(json);

				beans.add(bean);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return beans;
	}

	public String getPromo()
	{
		return promo;
	}

	public void setPromo(String promo)
	{
		this.promo = promo;
	}
}
