/*
 * Serializable holder for one comment on an emoticon post: the commenter's account name, nickname,
 * avatar URL and id, the target post id, the comment text and three time fields, all read and
 * written through plain accessors.
 */
package com.peltarel.model;

import java.io.Serializable;

/**
 * 表情的评论model
 */
public class IntensionCommentEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The String fields start as "", so their getters return an empty string rather than null
	 * until a setter stores null.
	 */
	private String account_name = "";
	private String comment_time = "";// 时间戳
	private String comment_time2 = "";// 格式化后的时间
	private String comment_time3 = "";// 格式化后的时间
	private String contents = "";
	private String id = "";
	/**
	 * Here the post id is a String, while the post model itself keeps neihan_id as an int.
	 */
	private String neihan_id = "";// 要评论的表情包id
	private String nickname = "";// 评论者昵称
	private String user_head = "";// 评论者头像url
	/**
	 * Defaults to -1 rather than 0 when no author id has been set.
	 */
	private int userid = -1;// 评论者id

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public String getComment_time2() {
		return comment_time2;
	}

	public void setComment_time2(String comment_time2) {
		this.comment_time2 = comment_time2;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNeihan_id() {
		return neihan_id;
	}

	public void setNeihan_id(String neihan_id) {
		this.neihan_id = neihan_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_head() {
		return user_head;
	}

	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

    public String getComment_time3() {
        return comment_time3;
    }

    public void setComment_time3(String comment_time3) {
        this.comment_time3 = comment_time3;
    }
}
