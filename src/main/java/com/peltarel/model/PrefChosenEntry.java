/*
 * A deal record that LitePal can persist and Java can serialize. Every deal field is kept as a
 * String, including prices, times and status flags. A second group of fields describes a coupon
 * view of the same entry. Most of those have only getters; only up, isUp, isCollection and
 * comments can be written through this class's own methods.
 */
package com.peltarel.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PrefChosenEntry extends DataSupport implements Serializable{
	public final static long serialVersionUID = -3212043407705478890L;
	// o推荐-1优惠 2吃饭 3逛街 4玩乐
	private String deal_id;
	private String deal_class;
	private String deal_class_id;// 1表示：餐饮
	private String deal_title;// 标题
	private String deal_image;// 图片
	private String deal_price;// 商品现价:价格
	private String deal_cost_price;// 商品原价
	/**
	 * Start and end times are plain strings, so their format is whatever the source supplies, and
	 * this class does no parsing.
	 */
	private String deal_start_time;// 开始时间
	private String deal_end_time;// 结束时间
	/**
	 * Stored as the string "0" or "1", not as a boolean.
	 */
	private String deal_shell_status;// 0未上架1上架
	private String deal_link;// 商品链接
	private String deal_taobao_link;// 淘宝链接
	private String dedal_is_mail;// 是否包邮
	private String deal_type;// =0表示电影票，=1表示优惠商品 = 2表示口碑商品，
								// 3表示饿了么外卖商品， 4表示美团外卖商品
	private String deal_detail;//商品详情

	public String getDeal_type() {
		return deal_type;
	}

	public void setDeal_type(String deal_type) {
		this.deal_type = deal_type;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getDeal_class() {
		return deal_class;
	}

	public void setDeal_class(String deal_class) {
		this.deal_class = deal_class;
	}

	public String getDeal_class_id() {
		return deal_class_id;
	}

	public void setDeal_class_id(String deal_class_id) {
		this.deal_class_id = deal_class_id;
	}

	public String getDeal_title() {
		return deal_title;
	}

	public void setDeal_title(String deal_title) {
		this.deal_title = deal_title;
	}

	public String getDeal_image() {
		return deal_image;
	}

	public void setDeal_image(String deal_image) {
		this.deal_image = deal_image;
	}

	public String getDeal_price() {
		return deal_price;
	}

	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}

	public String getDeal_cost_price() {
		return deal_cost_price;
	}

	public void setDeal_cost_price(String deal_cost_price) {
		this.deal_cost_price = deal_cost_price;
	}

	public String getDeal_start_time() {
		return deal_start_time;
	}

	public void setDeal_start_time(String deal_start_time) {
		this.deal_start_time = deal_start_time;
	}

	public String getDeal_end_time() {
		return deal_end_time;
	}

	public void setDeal_end_time(String deal_end_time) {
		this.deal_end_time = deal_end_time;
	}

	public String getDeal_shell_status() {
		return deal_shell_status;
	}

	public void setDeal_shell_status(String deal_shell_status) {
		this.deal_shell_status = deal_shell_status;
	}

	public String getDeal_link() {
		return deal_link;
	}

	public void setDeal_link(String deal_link) {
		this.deal_link = deal_link;
	}

	public String getDeal_taobao_link() {
		return deal_taobao_link;
	}

	public void setDeal_taobao_link(String deal_taobao_link) {
		this.deal_taobao_link = deal_taobao_link;
	}

	public String getDedal_is_mail() {
		return dedal_is_mail;
	}

	public void setDedal_is_mail(String dedal_is_mail) {
		this.dedal_is_mail = dedal_is_mail;
	}

	public String getDeal_detail() {
		return deal_detail;
	}

	public void setDeal_detail(String deal_detail) {
		this.deal_detail = deal_detail;
	}

	// The coupon ("social coupon") detail reads these members of the same entry.
	private String socialCouponId;
	private String couponName;
	private String coverImage;
	private String thumbnail;
	private String originName;
	private String originUrl;
	private String amount;
	private String content;
	private String createDateStr;
	/**
	 * The like count is a String here, while the comment count below is an int.
	 */
	private String up;// 点赞数
	private boolean isUp;// 当前用户是否已赞
	private boolean isCollection;// 当前用户是否已收藏
	private int comments;
	private String socialCollectionId;// 收藏列表中的收藏id

	public String getSocialCouponId() {
		return socialCouponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getOriginName() {
		return originName;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public String getAmount() {
		return amount;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public String getUp() {
		return up;
	}

	/**
	 * The two setUp overloads write different fields: a String argument sets the like count up,
	 * and a boolean sets the isUp flag. The argument type alone decides which value changes.
	 */
	public void setUp(String up) {
		this.up = up;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	/**
	 * Sets the per-user collected flag; the collection list id in socialCollectionId is a separate
	 * field with no setter.
	 */
	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public String getSocialCollectionId() {
		return socialCollectionId;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

}
