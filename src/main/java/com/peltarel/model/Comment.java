/*
 * Holds one comment for serialization, along with tree data kept beside it: a parent Comment, a
 * depth, a children list and a listDepth list. Both lists start empty and are returned as the live
 * fields. The liked state in socialUpId is separate from the up count, although both are set
 * through overloads of setUp. getTime turns createDate, read as epoch milliseconds, into a
 * relative-time label.
 */
package com.peltarel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable{
	private static final long serialVersionUID = 1L;
	private String content;
	private String createDate;
	private int goalUserId;
	private int parentId;
	private String photoUrl;
	private int socialCommentId;
	private int socialCouponId;
	private int up;
	private int userId;
	private String userName;
	private String userPhoto;

	/**
	 * Only its sign matters: isUp() is true for any positive value, and setUp(boolean) stores just
	 * 1 or 0.
	 */
	private int socialUpId = 0;
	
	public boolean isUp(){
		if(socialUpId>0){
			return true;
		}
		return false;
	}
	
	public void setUp(boolean isUp){
		if(isUp){
			socialUpId = 1;
		}else{
			socialUpId = 0;
		}
	}
	
	
	private String rootId;

	public void setRootId(String rootId){
		this.rootId = rootId;
	}
	public String getRootId(){
		return rootId;
	}
	
	
	/**
	 * Returns the field itself, so callers change this comment's list directly.
	 */
	public ArrayList<Integer> getListDepth() {
		return listDepth;
	}

	private ArrayList<Integer> listDepth = new ArrayList<Integer>();

	private Comment comment;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	private int depth;

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	private ArrayList<Comment> children = new ArrayList<Comment>();

	/**
	 * Also returns the live list, so children are added in place.
	 */
	public ArrayList<Comment> getChildren() {
		return children;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setGoalUserId(int goalUserId) {
		this.goalUserId = goalUserId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setSocialCommentId(int socialCommentId) {
		this.socialCommentId = socialCommentId;
	}

	public void setSocialCouponId(int socialCouponId) {
		this.socialCouponId = socialCouponId;
	}

	/**
	 * Sets the up count only; isUp() does not read it.
	 */
	public void setUp(int up) {
		this.up = up;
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

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * Picks the largest unit and appends one remainder unit when it is non-zero. For example, a
	 * delta of 3,723,000 ms gives s=3723, m=62, h=1 and phm=2, producing "1小时2分钟前". Months count
	 * as 30 days and years as 12 such months.
	 */
	public String getTime(){
		String time = "刚刚";
		long curTime = System.currentTimeMillis();
		// createDate must hold decimal milliseconds; a null or non-numeric value throws
		// NumberFormatException.
		long createdTime = Long.valueOf(createDate);
		long delTime = curTime - createdTime;
		// A delta of at most one second, including a createDate in the future, keeps "刚刚".
		if(delTime > 1000){
			long s = delTime/1000;
			if(s>0&&s<60){
				time = s+"秒前";
			}else{
				if(s>=60){
					long m = s/60;
					if(m>0&&m<60){
						time = m+"分钟前";
					}else{
						if(m>=60){
							int h = (int) (m/60);
							int phm = (int) (m%60);
							if(h>0&&h<24){
								if(phm>0){
									time = h+"小时"+phm+"分钟前";
								}else{
									time = h+"小时前";
								}
							}else{
								if(h>=24){
									// For example, 50 hours gives d=2 and ph=2, which yields
									// "2天2小时前".
									int d = h/24;
									int ph = h%24;
									if(d>0&&d<30){
										if(ph>0){
											time = d+"天"+ph+"小时前";
										}else{
											time = d+"天前";
										}
									}else{
										if(d>=30){
											int m1 = d/30;
											int pd = d%30;
											if(m1>0&&m1<12){
												if(pd>0){
													time = m1+"个月"+pd+"天前";
												}else{
													time = m1+"个月前";
												}
											}else{
												if(m1>=12){
													int y = m1/12;
													int pm = m1%12;
													if(y>0){
														if(pm>0){
															time = y+"年"+pm+"个月前";														
														}else{
															time = y+"年前";
														}
													}else{
														if(pm>0){
															time = pm+"个月前";
														}
													}
												}
											}
										}
									}
									
								}
							}
						}
					}
				}
			}
		}else{
			time = "刚刚";
		}
		
		return time;
	}
	
	
	public int getGoalUserId() {
		return goalUserId;
	}

	public int getParentId() {
		return parentId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getSocialCommentId() {
		return socialCommentId;
	}

	public int getSocialCouponId() {
		return socialCouponId;
	}

	public int getUp() {
		return up;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

}
