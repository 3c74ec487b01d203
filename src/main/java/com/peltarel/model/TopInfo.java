/*
 * A Parcelable comment record for a vendor, with author details, rating, text, time, type name, a
 * thumbnail object, a reply list and an online flag. writeToParcel and CREATOR.createFromParcel
 * must stay in step field by field. Equality and hashing use only shareId, so two objects with the
 * same shareId count as one in sets and maps.
 */
package com.peltarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopInfo implements Parcelable {
	private int onLine = 0; //是否在线，0代表不在线，1代表在线

	/**
	 * True only when onLine is exactly 1; 0 or any other value gives false.
	 */
	public boolean isOnLine() {
		return onLine==1?true:false;
	}

	private ThumbInfo thumbInfo;
	private String shareId;// 分享的id号，20151216134700,
	private String goodPoint;// 推荐星级 ,2
	private String content;// 评论内容
	private String createDate;// 评论时间,
	private String userId;// 提交评论的用户账号,
	private String userName;// 提交评论的用户昵称
	private int vendorId;// vendorId
	private String userPhoto;

	private String TypeName;// 评论类型
	private ArrayList<ReplyInfo> mRelyList;// CommentReply

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: shareId, goodPoint, content, createDate,
	 * userId, userName, vendorId, userPhoto, TypeName, thumbInfo. Adding or moving a field on one
	 * side without the other shifts every later read.
	 */
	public static final Parcelable.Creator<TopInfo> CREATOR = new Creator<TopInfo>() {
		public TopInfo[] newArray(int size) {
			return new TopInfo[size];
		}

		public TopInfo createFromParcel(Parcel source) {
			TopInfo info = new TopInfo();
			info.setShareId(source.readString());
			info.setGoodPoint(source.readString());
			info.setDiscussContent(source.readString());
			info.setCreateTime(source.readString());
			info.setUserId(source.readString());
			info.setUserName(source.readString());
			info.setVendorId(source.readInt());
			info.setUserPhoto(source.readString());
			info.setTypeName(source.readString());
			// The class loader of ThumbInfo is passed so that the nested Parcelable can be
			// rebuilt.
			info.setThumbInfo((ThumbInfo) source.readParcelable(ThumbInfo.class
					.getClassLoader()));
			return info;
		}
	};

	/**
	 * onLine and mRelyList are not written, so an object rebuilt from the parcel has onLine 0 and
	 * a null reply list.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(shareId);
		parcel.writeString(goodPoint);
		parcel.writeString(content);
		parcel.writeString(createDate);
		parcel.writeString(userId);
		parcel.writeString(userName);
		parcel.writeInt(vendorId);
		parcel.writeString(userPhoto);
		parcel.writeString(TypeName);
		parcel.writeParcelable(thumbInfo, flags);
	}

	public ThumbInfo getThumbInfo() {
		return thumbInfo;
	}

	public void setThumbInfo(ThumbInfo thumbInfo) {
		this.thumbInfo = thumbInfo;
	}

	public String getGoodPoint() {
		return goodPoint;
	}

	public void setGoodPoint(String goodPoint) {
		this.goodPoint = goodPoint;
	}

	public String getDiscussContent() {
		return content;
	}

	public void setDiscussContent(String discussContent) {
		this.content = discussContent;
	}

	public String getCreateTime() {
		return createDate;
	}

	public void setCreateTime(String createTime) {
		this.createDate = createTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getVendorId() {
		return vendorId;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public ArrayList<ReplyInfo> getmRelyList() {
		return mRelyList;
	}

	public void setmRelyList(ArrayList<ReplyInfo> mRelyList) {
		this.mRelyList = mRelyList;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((shareId == null) ? 0 : shareId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass makes a subclass instance unequal to a TopInfo even with the same
		// shareId. Two objects whose shareId values are both null are equal.
		if (getClass() != obj.getClass())
			return false;
		TopInfo other = (TopInfo) obj;
		if (shareId == null) {
			if (other.shareId != null)
				return false;
		} else if (!shareId.equals(other.shareId))
			return false;
		return true;
	}
}
