/*
 * A record for one emoticon post that LitePal can persist and Java can serialize; the Gson
 * annotation maps the JSON "id" key to intensionId. It also carries promoted-app, author, counter
 * and per-user flag fields. Most members are plain accessors. The few derived getters build
 * display values: getIntensionId prefers neihan_id over the JSON id, getCreateDateStr chooses
 * between two timestamp strings and formats the one it picks, and getUser_head and getFirstPic
 * turn bare file names into full URLs using RuntimeUtils base paths.
 */
package com.peltarel.model;

import android.text.TextUtils;

import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 表情model类 
 */
public class IntenSionEntry extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	//表情包类别
	public final static int TYPE_TUWEN = 1;
	public final static int TYPE_DUANZI = 2;
	public final static int TYPE_AD = 3;
	
	@SerializedName("id")
	private int intensionId;//表情包唯一标示id
	private int intensionTypeId;//表情包类型id
	
	/**
	 * getIntensionId checks this field first; 0 counts as unset and falls back to intensionId.
	 */
	private int neihan_id =0;//唯一主键
	private String app_down_android = "";//app下载链接（被推广app的一些具体详情）
	private String app_icon = "";//app的icon
	private String app_name = "";//app的name
	private int userid = 0;//操作用户的id
	private String nickname = "";//上传表情包的用户
	private String user_head = "";//用户头像地址
	private String contents = "";//表情包详情
	private String picimg1 = "";//表情包的url地址
	private String release_time = "";//表情包上传时间，时间戳
	private String release_time2 = "";//表情包上传时间，时间戳
	private String source = "";//段子或者图文版
	private int cai = 0;//点不喜欢数
	private int zan  = 0;//点喜欢数
	private int type_id = 0;//0表示duanzi, 1 表示图文版
	private int commentCount = 0;
	private String import_time;//导入时间
	private ArrayList<String> newComment;//最新评论
	private boolean isZaned = false;//是否赞过
	private boolean isCaied = false;//是否踩过
	private boolean isCollect = false;//是否收藏

	/*弹幕模块的新增字段*/
	protected ArrayList<DanMuEntry> danMuEntries;//弹幕集合

	public String getImport_time() {
		return import_time;
	}

	public void setImport_time(String import_time) {
		this.import_time = import_time;
	}

	public int getIntensionTypeId() {
		return intensionTypeId;
	}

	public void setIntensionTypeId(int intensionTypeId) {
		this.intensionTypeId = intensionTypeId;
	}

	public ArrayList<DanMuEntry> getDanMuEntries() {
		return danMuEntries;
	}

	public void setDanMuEntries(ArrayList<DanMuEntry> danMuEntries) {
		this.danMuEntries = danMuEntries;
	}

	public boolean isZaned() {
		return isZaned;
	}

	public void setZaned(boolean isZaned) {
		this.isZaned = isZaned;
	}

	public boolean isCaied() {
		return isCaied;
	}

	public void setCaied(boolean isCaied) {
		this.isCaied = isCaied;
	}

    /**
     * Uses import_time when it is non-empty, otherwise release_time2; release_time is never
     * consulted. The chosen string must parse as a long, since a non-numeric value throws
     * NumberFormatException, and it is then passed to TimeUtil.caluTime2Now3. If both are empty,
     * the fixed error text below is returned.
     */
    public String getCreateDateStr() {
		String time = "";
		if(!TextUtils.isEmpty(import_time)) {
			time = import_time;
		}
		else if(!TextUtils.isEmpty(release_time2)) {
			time = release_time2;
		}
		if(!TextUtils.isEmpty(time)) {
			return TimeUtil.caluTime2Now3(Long.valueOf(time));
		}
		else {
			return "时间返回有误";
		}
	}
	
	/**
	 * Example: with neihan_id 0 and a JSON id of 42 this returns 42; once neihan_id is 7 it
	 * returns 7 whatever the id holds.
	 */
	public int getIntensionId() {
		if(neihan_id != 0) {
			return neihan_id;
		}
		return intensionId;
	}
	/**
	 * Writes both ids so that getIntensionId returns the new value whichever field it reads.
	 */
	public void setIntensionId(int intensionId) {
		neihan_id = intensionId;
		this.intensionId = intensionId;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Values that already contain "http" are returned unchanged, and so are empty or null ones. A
	 * bare file name is prefixed with a fixed photo directory when userid is non-zero, or with
	 * RuntimeUtils.headurl plus a slash when userid is 0. For example, "a.jpg" with userid 0
	 * becomes headurl + "/a.jpg".
	 */
	public String getUser_head() {
		String _userHead = "";
		if(!TextUtils.isEmpty(user_head) && !user_head.contains("http")) {
			if(getUserid() != 0) {
				_userHead = "http://203.0.113.10:90/userheaderphoto/"+user_head;
			}else {
				_userHead = RuntimeUtils.headurl + "/" + user_head;
			}
		}else {
			_userHead = user_head;
		}
		return _userHead;
	}
	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getPicimg1() {
		return picimg1;
	}
	public void setPicimg1(String picimg1) {
		this.picimg1 = picimg1;
	}
	public String getRelease_time() {
		return release_time;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	public int getCai() {
		return cai;
	}
	public void setCai(int cai) {
		this.cai = cai;
	}
	public int getZan() {
		return zan;
	}
	public void setZan(int zan) {
		this.zan = zan;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public ArrayList<String> getNewComment() {
		return newComment;
	}
	public void setNewComment(ArrayList<String> newComment) {
		this.newComment = newComment;
	}

	public String getRelease_time2() {
		return release_time2;
	}

	public void setRelease_time2(String release_time2) {
		this.release_time2 = release_time2;
	}
	
	public String getApp_down_android() {
		return app_down_android;
	}

	public void setApp_down_android(String app_down_android) {
		this.app_down_android = app_down_android;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}
	
	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	
	/**
	 * picimg1 may hold several comma-separated names, and only the first is used.
	 * RuntimeUtils.appimg_url is prepended to it, with no separator, unless it already contains
	 * "http". Example: "x.png,y.png" yields appimg_url + "x.png". Empty or null input gives "".
	 */
	public String getFirstPic() {
		String contentPic = this.getPicimg1();
		if(TextUtils.isEmpty(contentPic)) {
			contentPic = "";
		}else {
			// A string made only of commas splits to an empty array, so the raw picimg1 value is
			// returned as it is.
			String[] pics = contentPic.split(",");
			if(pics != null && pics.length > 0) {
				if(!pics[0].contains("http")) {
					contentPic = RuntimeUtils.appimg_url + pics[0];
				}else {
					contentPic = pics[0];
				}
			}
		}
		
		return contentPic;
	}

	public int getNeihan_id() {
		return neihan_id;
	}

	public void setNeihan_id(int neihan_id) {
		this.neihan_id = neihan_id;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

}
