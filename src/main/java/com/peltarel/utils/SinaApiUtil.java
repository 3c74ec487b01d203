/*
 * Drives a Weibo sign-in: login either reuses a stored, unexpired access token or starts SSO
 * authorization, whose result arrives through ssoCallBack and AuthListener. Each auth outcome is
 * posted to the internal handerToken handler. For a share it only reports readiness; otherwise it
 * fetches the Weibo profile and sends uid, token, name and avatar to the app server's third-party
 * login, then stores the user, logs into the chat manager and broadcasts the login. The caller's
 * Handler gets code 3 when the profile request starts, 0 with the token when login is done, 1 when
 * a share is ready and 2 on failure.
 */
package com.peltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltarel.manager.NetComm;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.util.ChatManagerUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SinaApiUtil {
	private static final String TAG = SinaApiUtil.class.getSimpleName();
	
	 public static final int ACTION_LOGIN = 0;				//授权
	 public static final int ACTION_SHARE = 1;				//分享
	 public static final int ACTION_USERINFO = 3;		//获取用户信息
	 /**
	  * Read by handerToken: ACTION_SHARE stops after a valid token, while any other value,
	  * ACTION_USERINFO included, goes on to the profile fetch and server login.
	  */
	 private int actionSina = ACTION_LOGIN;
	
	
	/**
	 * Used for toasts, token storage and preferences; the SSO branch of login casts it to
	 * Activity, so an Activity must be set before a login with an expired token.
	 */
	private Context mContext;
	private Oauth2AccessToken mAccessToken;

    private SsoHandler mSsoHandler;
    
    private Handler hanlderSina;
    private ShareContent shareContent;
	  private static SinaApiUtil instance;
	
	private SinaApiUtil(Context context){
		this.mContext = context;
	}
	
	/**
	 * The instance keeps the first context it is given and ignores later arguments, so setActivity
	 * is how a new screen becomes the context.
	 */
	public static synchronized SinaApiUtil getIntance(Context cx){
		if(instance == null){
			instance = new SinaApiUtil(cx);
		}
		return instance;
	}
	public void setActivity(Context aty) {
		this.mContext = aty;
	}
	
	/**
	 * 新浪登录
	 * @param action	授权登录还是分享按钮
	 * @param handler	sina回调函数
	 */
	public void login(int action,Handler handler){
		// Both the SSO path and the stored-token path reach the caller only through these two
		// fields, so they are set before branching.
		hanlderSina = handler;
		actionSina = action;
		if (AccessTokenKeeper.isSinaAuthorizeExpired(mContext)) {
			//弹出授权对话页面
	        mAuthInfo = new AuthInfo(mContext, "YOUR_SINA_APP_KEY", "http://sns.whalecloud.com/sina2/callback", 
	        		"email,direct_messages_read,direct_messages_write,"
	                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	                + "follow_app_official_microblog," + "invitation_write");
			mSsoHandler = new SsoHandler((Activity)mContext, mAuthInfo);
			mSsoHandler.authorize(new AuthListener());		
		} else {
			// A stored, unexpired token is reused, and authSuccess reports success without any
			// authorization dialog.
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			authSuccess();
		}
	}
	
	private void getSinaUserInfo() {
		if (mAccessToken != null) {
			// Code 3 tells the caller the profile request has started; the answer arrives in
			// UserInfoRespones.
			hanlderSina.obtainMessage(ACTION_USERINFO).sendToTarget();
			UsersAPI mUsersAPI = new UsersAPI(mContext, "YOUR_SINA_APP_KEY",
					mAccessToken);
			long uid = Long.parseLong(mAccessToken.getUid());
			mUsersAPI.show(uid, new UserInfoRespones());
		}
	}
	
	 /** 微博认证授权回调类。 */
    class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The parsed token is saved before its validity is checked; only a valid session
			// continues, otherwise the toast shows any returned code and the caller gets code 2.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
	        if (mAccessToken.isSessionValid()) {
	        	authSuccess();
	        }else {
	                String code = values.getString("code");
	                String message = "授权失败";
	                if (!TextUtils.isEmpty(code)) {
	                    message = message + "\nObtained the code: " + code;
	                }
	                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	                // Failures go through handerToken, which relays code 2 to the caller's
	                // handler.
	                handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
	        }
		}

		@Override
		public void onCancel() {

			Toast.makeText(mContext,
                          "取消授权", Toast.LENGTH_LONG).show();
			handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
      
		}

		@Override
		public void onWeiboException(WeiboException e) {
	        UIUtils.showToast(mContext,
                   "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG);
	        handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();

       }		
    }
    private AuthInfo mAuthInfo;
    /**
     * Hands the Activity result to the pending SsoHandler so AuthListener fires; once authSuccess
     * has cleared the handler this does nothing. It also stores usertype 2 in the "SP"
     * preferences, the same type code sent to the server and put into UserInfo.
     */
    public void ssoCallBack(int requestCode, int resultCode, Intent intent){
    	if(mSsoHandler != null)		
    	{
    		mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
    		SharedPreferences sp = mContext.getSharedPreferences("SP",Context.MODE_PRIVATE);
    	    sp.edit().putInt("usertype", 2).commit();
    	}
    }
    
    class UserInfoRespones implements RequestListener {

		@Override
		public void onComplete(String response) {
			ELog.d(TAG, "获取用户信息"+response);
			JSONTokener jsonParser = new JSONTokener(response);
			try {
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				// Both name and avatar_hd are required; a missing key throws JSONException and the
				// caller gets code 2.
				String nickName = jsonObj.getString("name");
				String userPicUrl = jsonObj.getString("avatar_hd");
				String uid = mAccessToken.getUid();
				String token = mAccessToken.getToken();
				// Cookies are cleared before the server login, which receives the Weibo uid and
				// token as credentials and user type "2".
				NetComm.clearCookie();
				AsyncHttpCilentUtil.getIntance().loginThirdPT(uid, token, nickName,
						userPicUrl, "2", handlerLoginThirdPT);
			} catch (JSONException e) {
				e.printStackTrace();
				handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
		}
    	
    }
    
    private AsyncHttpResponseHandler handlerLoginThirdPT = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject jsonObj = null;
			try {
				jsonObj = (JSONObject) jsonParser.nextValue();
				// Code is compared as a string: anything but "1" shows the server's Message and
				// ends with code 2.
				if (!jsonObj.getString("Code").equals("1")) {
					Toast.makeText(mContext,
							jsonObj.getString("Message").toString(),
							Toast.LENGTH_LONG).show();
					handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 响应无法解析或缺少Code时不继续登录
				handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
				return;
			}
			// The data object and its name are optional: without them the account stays "", and a
			// missing userId becomes "0".
			String hxLoginAccount = "";
			if(jsonObj.optJSONObject("data") != null){
				hxLoginAccount = jsonObj.optJSONObject("data").optString("name");
			}
			String loginId = jsonObj.optInt("userId", 0)+"";
			// The Weibo uid is stored as the user name and the access token as the password.
			setUserInfo(loginId, mAccessToken.getUid(),mAccessToken.getToken(),hxLoginAccount, 2);
			ChatManagerUtils.getInstance().loginHX(hxLoginAccount, hxLoginAccount);
			
			// Code 0 carries the token to the caller; the broadcast then hands the chat account
			// and server id to any receiver.
			Message message = new Message();
			message.what = ACTION_LOGIN;
			message.obj = mAccessToken;
			hanlderSina.sendMessage(message);
			Intent loginBroad = new Intent("com.bluedragon.login");
			loginBroad.putExtra("hxLoginAccount", hxLoginAccount);
			loginBroad.putExtra("loginId", loginId);
			mContext.sendBroadcast(loginBroad);
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			handerToken.obtainMessage(MSG_FETCH_TOKEN_FAILED).sendToTarget();
		}
	};
	
	private static final int MSG_FETCH_TOKEN_SUCCESS = 1;
	private static final int MSG_FETCH_TOKEN_FAILED = 2;
	
	/**
	 * These equal the token codes, so the caller sees 1 for share ready and 2 for every failure.
	 */
	private static final int MSG_FETCH_SHARE_SUCCESS = 1;
	private static final int MSG_FETCH_SHARE_FAILED = 2;
    
	/**
	 * Clearing mSsoHandler makes later ssoCallBack calls do nothing.
	 */
	private void authSuccess(){
		mSsoHandler = null;
		 handerToken.obtainMessage(MSG_FETCH_TOKEN_SUCCESS).sendToTarget();
	}
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * created the singleton.
	 */
	private Handler handerToken = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FETCH_TOKEN_SUCCESS:
				if(actionSina == ACTION_SHARE){
					hanlderSina.sendEmptyMessage(MSG_FETCH_SHARE_SUCCESS);
				}else{
					getSinaUserInfo();
				}
				break;
			case MSG_FETCH_TOKEN_FAILED:// 失败
				hanlderSina.sendEmptyMessage(MSG_FETCH_TOKEN_FAILED);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The server id is written to both userId and loginId, and the result replaces the user held
	 * by AppConfig.
	 */
	private void setUserInfo(String loginId, String userName, String pw,
			String hxId, int type) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		userInfo.setPassword(pw);
		userInfo.setUserType(type);
		userInfo.setUserId(loginId);
		userInfo.setLoginId(loginId);
		userInfo.setHxLoginInfo(hxId);
		AppConfig.getIntance().setUserInfo(userInfo);
	}
}
