/*
 * Logs a user in with QQ through the Tencent SDK and then logs them into the app's own server.
 * initTencent must run before qqLogin, and the host activity's onActivityResult must be forwarded
 * to setActivityResult so the SDK can deliver its result. When login completes, the listener
 * stores access_token and openid in fields. getUserInfo then uses them to fetch the QQ nickname
 * and avatar, and thirdPartLogin posts all of these to the server. If the server accepts, the user
 * info is stored, chat login runs, a login broadcast is sent and the activity is finished.
 */
package com.peltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.peltarel.manager.NetComm;
import com.peltarel.model.UserInfo;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.util.ChatManagerUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QQLoginUtil
{
	private static QQLoginUtil instance = null;
	/**
	 * Set by initTencent and used for toasts, progress bars and the broadcast; thirdPartLogin
	 * casts it to Activity, so it must be one.
	 */
	private Context context;
	private static String APP_ID = "YOUR_QQ_APP_ID";
	public String token = ",";
	public Tencent tencen = null;

	private QQLoginUtil()
	{

	}

	public static QQLoginUtil getInstance()
	{
		if (instance == null)
			instance = new QQLoginUtil();
		return instance;
	}

	public void initTencent(Context context)
	{
		tencen = Tencent.createInstance(APP_ID, context);
		this.context = context;
	}

	public void qqLogin(final Activity activity)
	{

		// With a valid session the method logs out instead of logging in, so calls alternate
		// between the two.
		if (!tencen.isSessionValid())
		{
			IUiListener listener = new BaseUiListener()
			{
				@Override
				protected void doComplete(JSONObject values)
				{
					try
					{
						// These fields are read later by getUserInfo and thirdPartLogin, so they
						// must be set before getUserInfo runs.
						access_token = values.getString("access_token");
						openid = values.getString("openid");
						getUserInfo(activity);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			};
			tencen.loginWithOEM(activity, "all", listener, "10000144", "10000144", "xxxx");
		} else
		{
			tencen.logout(activity);
		}
	}

	/**
	 * Does nothing if initTencent was never called.
	 */
	public void setActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (tencen != null)
			tencen.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the SDK's untyped completion into a JSONObject for doComplete; errors and cancels are
	 * ignored, so neither shows anything to the user.
	 */
	private class BaseUiListener implements IUiListener
	{
		protected void doComplete(JSONObject values)
		{
			doComplete(values);
		}

		@Override
		public void onError(UiError e)
		{
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onComplete(Object response)
		{
			doComplete((JSONObject) response);
		}
	}

	private String access_token = null;
	private String openid = null;

	private void getUserInfo(final Activity activity)
	{
		// Both query values come from the login result stored by the listener in qqLogin.
		String url = "https://graph.qq.com/user/get_simple_userinfo?access_token=" + access_token
				+ "&oauth_consumer_key=" + APP_ID + "&openid=" + openid;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance();
		// The progress bar is shown only while the activity is alive, and onFinish closes it after
		// either outcome.
		if (!activity.isFinishing())
		{
			RuntimeUtils.showProgressBar(context, "正在登录", "请稍候...", false);
		}
		client.get(url, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String response)
			{
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject jsonObj;
				try
				{
					jsonObj = (JSONObject) jsonParser.nextValue();
					// The check compares strings, and getString turns a numeric 0 into "0", so
					// both forms pass.
					if (!jsonObj.getString("ret").equals("0"))
					{
						Toast.makeText(context,
								jsonObj.getString("Message").toString(),
								Toast.LENGTH_LONG).show();
						return;
					} else
					{
						thirdPartLogin(activity, jsonObj.getString("nickname"), jsonObj.getString("figureurl_qq_2"));
					}
				} catch (JSONException e)
				{
					Toast.makeText(context,
							"登录失败", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(context,
						"登录失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish()
			{
				RuntimeUtils.closeProgressBar();
			}
		});
	}

	private void thirdPartLogin(final Activity activity,
			final String nickname, String userPicUrl)
	{

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance();
		NetComm.clearCookie();
		if (!activity.isFinishing())
		{
			RuntimeUtils.showProgressBar(context, "正在登录", "请稍候...", false);
		}
		String url = "http://203.0.113.10/Login/thirdpartlogin";

		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("access_token", access_token);
		params.put("nickname", nickname);
		UUID uuid = UUID.randomUUID();
		// The name is "/" plus a random UUID plus ".JPEG", so the server receives the avatar URL
		// followed by, for example, "/3f2a….JPEG".
		String fileName = String.format("/%s.%s", uuid.toString(), "JPEG");
		params.put("user_pic_url", userPicUrl + fileName);
		// Usertype "1" matches the type 1 that setUserInfo stores after a successful login.
		params.put("usertype", "1");
		client.post(url, params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String response)
			{
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject jsonObj = null;
				try
				{
					jsonObj = (JSONObject) jsonParser.nextValue();
					if (!jsonObj.getString("Code").equals("1"))
					{
						Toast.makeText(context,
								jsonObj.getString("Message").toString(),
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (ClassCastException e)
				{
					Toast.makeText(context,
							"登录失败，再试一次吧", Toast.LENGTH_LONG).show();
					return;
				} catch (JSONException e)
				{
					// 响应无法解析或缺少Code时登录失败
					Toast.makeText(context,
							"登录失败，再试一次吧", Toast.LENGTH_LONG).show();
					return;
				}
				// The chat account stays empty when "data" is missing; likewise a missing userId
				// gives loginId "0", because optInt falls back to 0.
				String hxLoginAccount = "";
				if (jsonObj.optJSONObject("data") != null)
				{
					hxLoginAccount = jsonObj.optJSONObject("data").optString(
							"name");
				}
				String loginId = jsonObj.optInt("userId", 0) + "";

				ELog.e("nickname.........." + nickname);
				// The openid is stored as the user name and the QQ access token as the password.
				setUserInfo(loginId, nickname, openid, access_token,
						hxLoginAccount, 1);

				// The chat account name is used as both the login name and the password.
				ChatManagerUtils.getInstance().loginHX(hxLoginAccount,
						hxLoginAccount);
				Intent intent = new Intent();
				intent.putExtra("result", "Logined");
				// setResult runs before finish, so the caller receives RESULT_OK with "result" set
				// to "Logined".
				Activity act = (Activity) context;
				act.setResult(Activity.RESULT_OK, intent);
				Intent loginBroad = new Intent("com.bluedragon.login");
				loginBroad.putExtra("hxLoginAccount", hxLoginAccount);
				loginBroad.putExtra("loginId", loginId);
				context.sendBroadcast(loginBroad);
				// Resets the "isSended" flag in the "SP" preferences after each successful login.
				context.getSharedPreferences("SP", Context.MODE_MULTI_PROCESS)
						.edit().putBoolean("isSended", false).commit();
				act.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(context,
						"登录失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish()
			{
				RuntimeUtils.closeProgressBar();
			}
		});
	}

	/**
	 * loginId is stored as both the login id and the user id.
	 */
	private void setUserInfo(String loginId, String nickName, String userName,
			String pw, String hxId, int type)
	{
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		userInfo.setNickName(nickName);
		userInfo.setPassword(pw);
		userInfo.setUserType(type);
		userInfo.setLoginId(loginId);
		userInfo.setUserId(loginId);
		userInfo.setHxLoginInfo(hxId);

		AppConfig.getIntance().setUserInfo(userInfo);
	}
}
