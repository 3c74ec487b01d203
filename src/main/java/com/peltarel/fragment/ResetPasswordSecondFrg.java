/*
 * Handles the second step of a password reset. It reads the phone number from the fragment
 * arguments, takes the verification code the user types, and posts phone and code to the server.
 * On a reply whose code is 1 it tells the hosting activity, cast to the listener in onAttach, to
 * move on. A resend button stays disabled while a 60-second countdown runs; the countdown first
 * starts when the views are bound. After it ends, a click asks the server to resend the code, and
 * the countdown restarts only when that reply's code is 0.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 重置密码第二步
 */
@SuppressLint("NewApi")
public class ResetPasswordSecondFrg extends Fragment implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private String phone;
	private String captcha;
	private EditText editCaptcha;
	private Button btnReSend;
	/**
	 * 60 * 1000 = 60000 ms; with the 1000 ms tick passed in findViewById, the resend label counts
	 * down once per second.
	 */
	private int TIME_RESENDABLE = 60 * 1000;
	private TimeResendAble timeResendAble;
	private RegisterFirstFrg.RegisterNextListenter nextListenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_resetpsw_second, container, false);
		mContext = getActivity();
		getIntentData();
		findViewById();
		return mView;
	}

	private void getIntentData() {
		// Requires arguments carrying a "phone" string; if no arguments were set, getArguments
		// returns null and this line throws.
		phone = getArguments().getString("phone");
		ELog.d("Register", phone + "-2-");
	}

	private void findViewById() {
		editCaptcha = (EditText) mView
				.findViewById(R.id.edit_register_second_captcha);
		Button btnNext = (Button) mView
				.findViewById(R.id.btn_register_second_next);
		btnReSend = (Button) mView
				.findViewById(R.id.btn_register_second_retry);
		btnReSend.setOnClickListener(this);
		// The resend button starts unclickable and stays so until TimeResendAble.onFinish
		// re-enables it.
		btnReSend.setClickable(false);
		btnNext.setOnClickListener(this);
		timeResendAble = new TimeResendAble(TIME_RESENDABLE, 1000);
		timeResendAble.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_second_next:
			// Trimming makes a code of only spaces count as empty; the value is kept in the field
			// so getCaptcha can return it.
			captcha = editCaptcha.getText().toString().trim();
			if (TextUtils.isEmpty(captcha)) {
				Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			resetPwStep2(phone,captcha);
			
			break;
		case R.id.btn_register_second_retry:
			// Pairs with closeLoadingDialog in handlerValidatePhone.onFinish, while step 2 uses
			// the showProgressBar and closeProgressBar pair.
			RuntimeUtils.showLoadingDialog(mContext, "正在提交，请稍候...", false);
			AsyncHttpCilentUtil.getIntance().validatePhoneOnResetPW(phone, handlerValidatePhone);
			break;
		}
	}
	
	private void resetPwStep2(String phone,String captcha){
		String url = "http://203.0.113.10/userregister/resetpwdStep2";
		RuntimeUtils.showProgressBar(mContext, "正在提交", "请稍候...", false);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("vcode", captcha);
		AsyncHttpCilentUtil.getInstance().post(url, params, handlerResetPWStep2);
	}
	
	/**
	 * 重置密码第二步
	 */
	private AsyncHttpResponseHandler handlerResetPWStep2 = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			ELog.d("", new String(arg2) + "");
			try {
				Gson gson = new Gson();
				HttpResponseEntry entry = gson.fromJson(new String(arg2), new TypeToken<HttpResponseEntry>() {
				}.getType());
				if (entry != null) {
					// For this request, code 1 means the code was accepted; any other code shows
					// the server's message, and appending "" turns a null message into the text
					// "null".
					if (entry.getCode() != 1) {
						Toast.makeText(mContext, entry.getMessage() + "",
								Toast.LENGTH_LONG).show();
					} else {
						// Passes 2 to the host's listener, which decides which screen comes next.
						nextListenter.nextStep(2);
					}
				}
			} catch (Exception e) {
				// Also catches JSON that Gson cannot parse, so a bad body only shows the generic
				// retry toast.
				e.printStackTrace();
				Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			arg3.printStackTrace();
			Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onFinish() {
			RuntimeUtils.closeProgressBar();
		}
	};
	
	/**
	 * 验证电话
	 */
	private AsyncHttpResponseHandler handlerValidatePhone = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			ELog.d("", new String(arg2) + "");
			try {
				Gson gson = new Gson();
				HttpResponseEntry entry = gson.fromJson(new String(arg2), new TypeToken<HttpResponseEntry>() {
				}.getType());
				if (entry != null) {
					// Unlike the step 2 reply, this request treats code 0 as success.
					if (entry.getCode() != 0) {

						Toast.makeText(mContext, entry.getMessage() + "",
								Toast.LENGTH_LONG).show();
					} else {
						// CountDownTimer.start restarts the countdown, and the button is disabled
						// again until the new countdown finishes.
						timeResendAble.start();
						btnReSend.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_nomal_send_bg));
						btnReSend.setClickable(false);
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
	 * 倒时器
	 */
	private class TimeResendAble extends CountDownTimer {

		public TimeResendAble(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs once the full interval has passed, making resend available again.
			btnReSend.setClickable(true);
			btnReSend.setText("重新发送");
			btnReSend.setBackgroundResource(R.drawable.shape_btn_unnomal_send_blue_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59500 ms left shows as 59 seconds.
			btnReSend.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the listener, the ClassCastException is caught
			// and nextListenter stays null.
			nextListenter = (RegisterFirstFrg.RegisterNextListenter) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null until the next button has been clicked with a non-empty code.
	 */
	public String getCaptcha(){
		return captcha;
	}
}
