/*
 * Password step of registration: it checks a typed password for being non-empty, 6 to 20
 * characters long and passing RegexUtils.isLetter_num, then posts it with the phone and code from
 * the fragment arguments. On code 1 it chains straight into a login request, and the loggingIn
 * flag keeps one loading dialog up across both requests. A successful login builds a UserInfo,
 * stores it in AppConfig, resets the "isSended" preference, sends a login broadcast and asks the
 * host activity for step 3. The eye icon switches the password between masked and plain text.
 */
package com.peltarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterThirdFrg extends Fragment implements View.OnClickListener {

	private static final String TAG = "RegisterThirdFrg";

	private Context mContext;

	private View mView;

	private EditText editPassword;

	/**
	 * Each tap on the eye icon flips this and swaps the transformation method to match.
	 */
	private boolean isPWVisible = false;// 密码是否可见

	private RegisterFirstFrg.RegisterNextListenter nextListenter;

	private String phone;

	/**
	 * Set only when the confirm button is pressed; handlerLogin reuses it for the login request
	 * and for UserInfo.
	 */
	private String password;

	private String captcha;

	public String getPassword() {
		return password;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_register_third, container, false);
		mContext = getActivity();
		getIntentData();
		findViewById();
		return mView;
	}

	private void getIntentData() {
		phone = getArguments().getString("phone");
		// A missing "captcha" argument gives null, which is passed on as the code.
		captcha = getArguments().getString("captcha");
		ELog.d("Register", phone + "-3-");
	}

	private void findViewById() {
		editPassword = (EditText) mView
				.findViewById(R.id.edit_register_third_pw);
		ImageView ivIsVisible = (ImageView) mView
				.findViewById(R.id.iv_register_third_pw_visible);
		Button btnSure = (Button) mView
				.findViewById(R.id.btn_register_third_sure);
		btnSure.setOnClickListener(this);
		ivIsVisible.setOnClickListener(this);
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_register_third_pw_visible:
				if (!isPWVisible) {
					isPWVisible = true;
					editPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					isPWVisible = false;
					editPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				break;
			case R.id.btn_register_third_sure:
				password = editPassword.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				// Length is checked after trimming: a 5-character password or a 21-character one
				// is rejected, and 6 to 20 inclusive pass.
				if (password.length() < 6 || password.length() > 20) {
					Toast.makeText(mContext, "密码长度不符", Toast.LENGTH_LONG).show();
					break;
				}
				// The character rule runs last, so empty and length errors are reported first.
				if (!RegexUtils.isLetter_num(password)) {
					Toast.makeText(mContext, "请输入合理的字符", Toast.LENGTH_LONG).show();
					break;
				}
				registerPassword(password, captcha, phone);
				break;
			default:
				break;
		}
	}

	private void registerPassword(String password, String captcha, String phone) {
		String url = "https://203.0.113.10/userregister/regStep3";
		RuntimeUtils.showLoadingDialog(mContext, "正在提交,请稍候...", false);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("vcode", captcha);
		params.put("pwd", password);
		AsyncHttpCilentUtil.getInstance().post(url, params, handlerRegister);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			nextListenter = (RegisterFirstFrg.RegisterNextListenter) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AsyncHttpResponseHandler handlerRegister = new AsyncHttpResponseHandler() {

		// Set once onSuccess has started the login request, so this request's onFinish leaves the
		// dialog open for handlerLogin to close; it is reset after each finish for the next
		// submit.
		private boolean loggingIn = false;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result = new String(responseBody);
			ELog.d(TAG, result);
			try {
				RuntimeUtils.hideSoftKeyBroadNotEditText(mContext);
				Gson gson = new Gson();
				HttpResponseEntry httpResponseEntry = gson
						.fromJson(
								result,
								new TypeToken<HttpResponseEntry>() {
								}.getType());
				if (httpResponseEntry != null) {
					if (httpResponseEntry.getCode() == 1) {
						// Reopens the dialog with the login text; handlerLogin.onFinish closes it.
						RuntimeUtils.showLoadingDialog(mContext, "正在登录,请稍候...", false);
						AsyncHttpCilentUtil.getIntance().login(phone, password,
								handlerLogin);
						loggingIn = true;
					} else {
						Toast.makeText(mContext, httpResponseEntry.getMessage() + "",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
			}
		}

		@Override public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
			error.printStackTrace();
			Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
		}

		@Override public void onFinish() {
			// onFinish comes after onSuccess, so when login is under way the dialog stays open; on
			// any other outcome it closes here.
			if (!loggingIn) {
				RuntimeUtils.closeLoadingDialog();
			}
			loggingIn = false;
		}
	};

	private AsyncHttpResponseHandler handlerLogin = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			JSONTokener jsonParser;
			JSONObject jsonObj;
			UserInfo userInfo = null;
			jsonParser = new JSONTokener(content);
			String hxLoginInfo = "";
			try {
				jsonObj = (JSONObject) jsonParser.nextValue();
				String code = jsonObj.getString("Code");
				// Code is compared as the string "1"; any other value shows "Message" and stores
				// nothing.
				if (!code.equals("1")) {
					Toast.makeText(mContext, jsonObj.getString("Message")
							.toString(), Toast.LENGTH_LONG).show();
					return;
				}
				long userId = jsonObj.getLong("userId");
				if (jsonObj.has("data")) {
					// hxLoginInfo stays empty when "data" is missing, and optString gives an empty
					// string when "name" is missing.
					hxLoginInfo = jsonObj.getJSONObject("data").optString("name");
				}
				userInfo = new UserInfo();
				userInfo.setUserName(phone);
				userInfo.setPassword(password);
				userInfo.setHxLoginInfo(hxLoginInfo);
				userInfo.setUserType(0);
				// The same id goes into both user id and login id as a decimal string: 1024
				// becomes "1024".
				userInfo.setUserId(String.valueOf(userId));
				userInfo.setLoginId(String.valueOf(userId));
				AppConfig.getIntance().setUserInfo(userInfo);

			} catch (ClassCastException e) {
				e.printStackTrace();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// Reached only after a full parse: it resets "isSended" in multi-process mode,
			// broadcasts the login action, then advances.
			mContext.getSharedPreferences("SP", Context.MODE_MULTI_PROCESS).edit().putBoolean("isSended", false).commit();
			mContext.sendBroadcast(new Intent("com.bluedragon.login"));
			nextListenter.nextStep(3);
		}

		@Override public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
			Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
		}

		@Override public void onFinish() {
			RuntimeUtils.closeLoadingDialog();
		}
	};

}
