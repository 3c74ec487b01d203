/*
 * Describes one vendor photo album: its name, type, image paths, counts and the ProductInfo
 * entries it lists. It is marked Serializable so an album can be written as one object.
 */
package com.peltarel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VendorAlbumsItem implements Serializable
{

	private static final long serialVersionUID = -485181395969700060L;
	public static final int ALBUMTYPE_NEWEST = 0; // 最新产品

	public static final int ALBUMTYPE_ZHAOPAICAI = 1; // 招牌菜
	public static final int ALBUMTYPE_VENDORFEATURE = 2; // 商户特色
	private int id;
	private String albumName = ""; // 相册名称
	private long createDate;
	private String imgThumb = "";
	private int vendorId;
	private int num;
	private String img = "";
	private int albumType; // 最新产品：0，招牌菜：1，商户特色：2

	private int orde;
	/**
	 * Starts as an empty list, so getItems never returns null unless setItems is given null.
	 * setItems stores the caller's list and getItems hands out that same list, so a change made
	 * through either reference shows in the album.
	 */
	private ArrayList<ProductInfo> items = new ArrayList<ProductInfo>();

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getImg()
	{
		return img;
	}

	public void setItems(ArrayList<ProductInfo> items)
	{
		this.items = items;
	}

	public String getImgThumb()
	{
		return imgThumb;
	}

	public void setImgThumb(String imgThumb)
	{
		this.imgThumb = imgThumb;
	}

	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public int getOrde()
	{
		return orde;
	}

	public void setOrde(int orde)
	{
		this.orde = orde;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(long createDate)
	{
		this.createDate = createDate;
	}

	public void setAlbumName(String albumName)
	{
		this.albumName = albumName;
	}

	public void setAlbumType(int albumType)
	{
		this.albumType = albumType;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setVendorId(int vendorId)
	{
		this.vendorId = vendorId;
	}

	public String getAlbumName()
	{
		return albumName;
	}

	public int getAlbumType()
	{
		return albumType;
	}

	public int getId()
	{
		return id;
	}

	public ArrayList<ProductInfo> getItems()
	{
		return items;
	}

	public int getVendorId()
	{
		return vendorId;
	}

}
