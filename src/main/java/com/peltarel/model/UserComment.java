/*
 * Holds three references for one record: a child comment, a parent comment and an entry kept under
 * the name coupon. Each is set and read only through its own accessor pair.
 */
package com.peltarel.model;

public class UserComment {

	private Comment childComment;
	private Comment parentComment;
	private PrefChosenEntry coupon;

	public Comment getChildComment() {
		return childComment;
	}

	public void setChildComment(Comment childComment) {
		this.childComment = childComment;
	}

	public Comment getParentComment() {
		return parentComment;
	}

	public void setParentComment(Comment parentComment) {
		this.parentComment = parentComment;
	}

	public PrefChosenEntry getCoupon() {
		return coupon;
	}

	public void setCoupon(PrefChosenEntry coupon) {
		this.coupon = coupon;
	}

}
