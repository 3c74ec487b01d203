/*
 * Keeps the profile of a logged-in user, with most fields starting as empty strings or zero so
 * callers rarely meet null. parseJson takes a server reply and writes it into the UserInfo already
 * held by AppConfig rather than into a new object. It then stores that same object back and, when
 * the reply carries a vendor block, builds a VendorBean and hands it to AppConfig too. clear
 * resets most profile fields so the shared instance can be reused, and isCurrentLoginUser compares
 * an id against the stored one.
 */
package com.peltarel.model;

import android.text.TextUtils;

import com.peltarel.utils.ELog;
import com.peltarel.view.AppConfig;

import org.json.JSONObject;

/**
 * 用户信息类
 */
public class UserInfo {
	private String userName = "";
	private String nickName = "";
	private String password = "";
	private String userId = "";
	private int userType = 0;// 用户的类型
	private String headIcon = "";
	private String userPhoto = "";// 用户上传头像的文件名
	private String localHeadIconPath = "";// 本地头像在本地的路径
	private String userEmail = "";
	private String creditCount = "";
	private String createdate = "";
	/**
	 * Default shown before the server sends a gender; clear sets it to an empty string rather than
	 * back to this text.
	 */
	private String userGender = "未设置";
	private String macAddress = "";
	private String loginId = "";
	private int coin = 0;// 用户虚拟币的数量
	private String bandPhone = "";
	private String userAddress = "";
	private String userSign = "";
	private String hxLoginInfo = "";
	private boolean isGuest = false; // 用户登录类型( 用户 /游客)

	private int couponNum; // 用户拥有的代金券数量.

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public void setHxLoginInfo(String hxUserName) {
		hxLoginInfo = hxUserName;
	}

	public String getHxLoginInfo() {
		return hxLoginInfo;
	}

	public void setLocalHeadIconPath(String localHeadIconPath) {
		this.localHeadIconPath = localHeadIconPath;
	}

	public String getLocalHeadIconPath() {
		return localHeadIconPath;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getBandPhone() {
		return bandPhone;
	}

	public void setBandPhone(String bandPhone) {
		this.bandPhone = bandPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getCreditCount() {
		return creditCount;
	}

	public void setCreditCount(String creditCount) {
		this.creditCount = creditCount;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}


	/**
	 * Resets the profile to empty strings and zero counts. userPhoto, hxLoginInfo, couponNum and
	 * isGuest are not touched, so they keep their values across a clear.
	 */
	public void clear() {
		userName = "";
		nickName = "";
		password = "";
		userId = "";
		userType = 0;
		headIcon = "";
		localHeadIconPath = "";
		userEmail = "";
		creditCount = "";
		createdate = "";
		userGender = "";
		macAddress = "";
		loginId = "";
		userSign = "";
		userAddress = "";
		coin = 0;
		bandPhone = "";
	}

	public static UserInfo parseJson(String json) {
		// Fills the current user held by AppConfig; nothing to fill without one
		UserInfo mUserInfo = AppConfig.getIntance().getUserInfo();
		if (mUserInfo == null) {
			return null;
		}

		try {
			JSONObject resultJson = new JSONObject(json);

			// Any code ending in "-1" rejects the reply with null before anything is written. A
			// reply with no Code key throws instead and lands in the catch below.
			if (resultJson.getString("Code").endsWith("-1"))
			{
				return null;
			}

			//user opt
			JSONObject jsonUser = resultJson.getJSONObject("user");
			// Fields are written one at a time into the shared object, so a missing or mistyped
			// key throws partway and leaves the earlier values already changed.
			mUserInfo.setCoin(jsonUser.getInt("coin"));
			mUserInfo
					.setUserGender(jsonUser.getString("userGender"));
			
			mUserInfo.setUserId(jsonUser.getString("userId"));
			// The display nickname comes from the reply's userName key; the userName field itself
			// is not changed here.
			mUserInfo.setNickName(jsonUser
					.getString("userName"));

			mUserInfo.setUserType(jsonUser
					.getInt("userType"));
			System.out.print("userType--->" + mUserInfo.getUserType());
			mUserInfo.setBandPhone(jsonUser
					.getString("phone"));

			String userPhoto = jsonUser
					.getString("userPhoto");

			// Treats a literal "null" string the same as an empty one, so that text never ends up
			// appended as a file name.
			if (TextUtils.isEmpty(userPhoto)
					|| userPhoto.equalsIgnoreCase("null")) {
				userPhoto = "";
			}

			// Region and signature are only overwritten when present and non-null; otherwise the
			// values from an earlier parse survive.
			if (!jsonUser
					.isNull("userRegion"))
				mUserInfo.setUserAddress(jsonUser
						.getString("userRegion"));
			if (!jsonUser
					.isNull("userSignature"))
				mUserInfo.setUserSign(jsonUser
						.getString("userSignature"));

			String qqPicUrl = null;
			// A photo value that is already a full external avatar URL is used as-is. The
			// substring from the last slash is still computed (".../a/100" gives "/100"), but the
			// full URL replaces the built path below.
			if (userPhoto.contains("q.qlogo.cn")
					|| userPhoto.contains("sina"))
			// 查找qq或新浪微博url
			{
				qqPicUrl = userPhoto;
				userPhoto = userPhoto.substring(userPhoto.lastIndexOf("/"));
			}

			// Otherwise the head icon is the server's photo folder plus the file name, so an empty
			// name yields just the folder path. The userPhoto field itself is never set by this
			// method.
			String headPicUrl = "http://203.0.113.1:90/userheaderphoto/" + userPhoto;
			if (qqPicUrl != null) // 使用qq,微博图片
				headPicUrl = qqPicUrl;
			mUserInfo.setHeadIcon(headPicUrl);

			// Stored before the vendor block is read, so a failure in the vendor part still leaves
			// the user data in place.
			AppConfig.getIntance().setUserInfo(mUserInfo);

			//商户opt
			if (!resultJson.isNull("vendor")) {						
				JSONObject jsonVendor = resultJson.getJSONObject("vendor");
				VendorBean mVendorBean = new VendorBean();
				// vendorId arrives as a string. A non-numeric value throws NumberFormatException,
				// which is caught below, and then no vendor is stored.
				mVendorBean.setVendorid(Long.parseLong(jsonVendor
						.getString("vendorId")));
				mVendorBean.setVendorName(jsonVendor.getString("vendorName"));
				mVendorBean.setImgurl(jsonVendor.getString("photoGuids"));
				mVendorBean.setLocalImagePath(null);
				mVendorBean.setDetailver(jsonVendor.getString("detailver"));
				mVendorBean.setVaild(jsonVendor.getBoolean("valid"));
				mVendorBean.setPushCountRemain(jsonVendor.getInt("pushCountRemain"));
				
				// These three counts are optional and default to 0, unlike the vendor keys above,
				// which throw when absent.
				int cengtimes=jsonVendor.optInt("cengTimes", 0);
				int userNum=jsonVendor.optInt("userNum", 0);
				int pushNum=jsonVendor.optInt("pushNum", 0);
				
				mVendorBean.setCengTimes(cengtimes);
				mVendorBean.setUserNum(userNum);
				mVendorBean.setPushNum(pushNum);
				
				AppConfig.getIntance().setVendorBean(mVendorBean);
			}
		} catch (Exception e) {
			// Errors are only logged; the method still returns the partly filled user rather than
			// null.
			ELog.d("用户信息解析失败");
		}
		return mUserInfo;
	}

	
	/** 返回是否是当前用户.. */
	public boolean isCurrentLoginUser(String userId) {
		// Plain string equality: a null argument gives false, and a null stored id would throw.
		return this.userId.equals(userId);
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public boolean isGuest() {
		return isGuest;
	}

	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
}
