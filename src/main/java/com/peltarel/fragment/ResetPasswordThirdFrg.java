/*
 * Handles the last step of a password reset. It reads the phone and verification code from the
 * fragment arguments and checks the new password locally. The password must not be empty, must be
 * 6 to 20 characters after trimming, and must pass RegexUtils.isLetter_num. It then posts phone,
 * code and new password. On reply code 1 it shows the server message, opens AppLoginActivity and
 * finishes the host activity; any other code shows only the message. An eye icon toggles the
 * password field between masked and plain text.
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

import com.peltarel.activity.AppLoginActivity;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ResetPasswordThirdFrg extends Fragment implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private String phone;
	private String captcha;
	private EditText editPassword;
	/**
	 * Records the transformation last applied by the toggle; starting false means the first tap
	 * shows the password.
	 */
	private boolean isPWVisible = false;
	private String password;
	private RegisterFirstFrg.RegisterNextListenter nextListenter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_register_third, container, false);
		mContext = getActivity();
		getIntentData();
		findViewById();
		return mView;
	}

	private void getIntentData() {
		// Both "phone" and "captcha" must be in the arguments, since both are sent with the
		// request.
		phone = getArguments().getString("phone");
		captcha = getArguments().getString("captcha");
		ELog.d("ResetPassword", phone + "-3-" + captcha);
	}

	private void findViewById() {
		editPassword = (EditText) mView
				.findViewById(R.id.edit_register_third_pw);
		ImageView ivIsVisible = (ImageView) mView
				.findViewById(R.id.iv_register_third_pw_visible);
		Button btnSure = (Button) mView
				.findViewById(R.id.btn_register_third_sure);
		// The inflated layout is shared with registration, so only the button text is changed
		// here.
		btnSure.setText("修改密码");
		btnSure.setOnClickListener(this);
		ivIsVisible.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_third_pw_visible:
			// Switching to HideReturnsTransformationMethod shows the characters, and
			// PasswordTransformationMethod masks them again.
			if (!isPWVisible) {
				isPWVisible = true;
				editPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// display password.
			} else {
				isPWVisible = false;
				editPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.btn_register_third_sure:
			// Trimming happens before all checks, so leading and trailing spaces neither count
			// toward the length nor reach the server.
			password = editPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}

			// Bounds are inclusive: 5 characters are rejected, while 6 and 20 are accepted.
			if (password.length() < 6 || password.length() > 20) {
				Toast.makeText(mContext, "密码长度不符", Toast.LENGTH_LONG).show();
				return;
			}

			// Runs last, so the length rule is reported before the character rule.
			if (!RegexUtils.isLetter_num(password)) {
				Toast.makeText(mContext, "请输入合理的字符", Toast.LENGTH_LONG).show();
				return;
			}
			resetPassword(password,captcha,phone);
			break;
		}
	}
	
	private void resetPassword(String password,String captcha,String phone){
		// Sends "phone", "vcode" and "newpwd" to the same host used for step 2.
		String url = "https://203.0.113.10/userregister/resetpwdStep3";
		RuntimeUtils.showLoadingDialog(mContext, "正在提交,请稍候...", false);
		RequestParams  params = new RequestParams();
		params.put("phone", phone);
		params.put("vcode",captcha );
		params.put("newpwd", password);
		AsyncHttpCilentUtil.getInstance().post(url, params, handlerReSetPW);
	}
	
	/**
	 * 重置密码
	 */
	private AsyncHttpResponseHandler handlerReSetPW = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			ELog.d("", new String(arg2) + "");
			try {
				Gson gson = new Gson();
				HttpResponseEntry entry = gson.fromJson(new String(arg2), new TypeToken<HttpResponseEntry>() {
				}.getType());
				if (entry != null) {
					// Code 1 is success; both branches show the server's message.
					if (entry.getCode() != 1) {
						Toast.makeText(mContext, entry.getMessage() + "",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, entry.getMessage() + "",
								Toast.LENGTH_LONG).show();
						// After opening the login screen, finishing the host activity removes the
						// reset screens from the back stack.
						UILauncherUtil.getIntance().launcherActivity(mContext, AppLoginActivity.class);
						getActivity().finish();
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			arg3.printStackTrace();
			Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
			RuntimeUtils.closeLoadingDialog();
		}
	};

	/**
	 * Hands the phone and new password back to the caller as result code 2, then closes the host
	 * activity.
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.putExtra("newpw", password);
		getActivity().setResult(2, intent);
		getActivity().finish();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener leaves nextListenter null, because the
			// cast exception is caught here.
			nextListenter = (RegisterFirstFrg.RegisterNextListenter) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
