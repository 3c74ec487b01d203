/*
 * Second step of phone registration: it shows the phone number from the fragment arguments, takes
 * a verification code that is typed or filled from an incoming SMS, and submits it with a password
 * read from the "SP" preferences under "tempPassword". onCreateView reads the arguments, binds the
 * views, starts a 60-second countdown that keeps the resend row disabled, and registers an SMS
 * receiver. The resend row asks the server to validate the phone again and restarts the countdown
 * on code 0. A register reply with code 1 deletes the stored password and asks the host activity
 * for step 3, and onDestroy cancels the timer and unregisters the receiver.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("NewApi") public class RegisterSecondFrg extends Fragment implements
		View.OnClickListener {

	private static final String TAG = "RegisterSecondFrg";

	private Context mContext;

	private View mView;

	private EditText editCaptcha;
	private TextView tvTel;
	private TextView tvTime;
	private TextView tvRetry;
	private LinearLayout rlCode;

	private TimeResendAble timeResendAble;

	/**
	 * Countdown length in milliseconds: 60 000, which is 60 one-second ticks before resending is
	 * allowed.
	 */
	private int TIME_RESENDABLE = 60 * 1000;

	/**
	 * Host activity, cast in onAttach; it stays null if the cast fails, because that exception is
	 * only printed.
	 */
	private RegisterFirstFrg.RegisterNextListenter nextListenter;

	private String phone;
	/**
	 * Last trimmed code sent with the next button; it stays null until that button is pressed and
	 * is read through getCaptcha.
	 */
	private String captcha;

	public String getCaptcha() {
		return captcha;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_register_second2, container, false);
		mContext = getActivity();
		// Arguments must be read before findViewById, which writes the phone into tvTel.
		getIntentData();

		findViewById();

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority, so this receiver gets ordered SMS broadcasts before receivers with
		// lower priority.
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mBroadcastReceiver, filter);

		return mView;
	}

	private void getIntentData() {
		// Requires arguments with a "phone" entry; a missing key gives null, which is then shown
		// and sent as is.
		phone = getArguments().getString("phone");
		ELog.d("Register", phone + "-2-");
	}

	private void findViewById() {
		editCaptcha = (EditText) mView
				.findViewById(R.id.edit_register_second_captcha);
		Button btnNext = (Button) mView
				.findViewById(R.id.btn_register_second_next);
		tvTel = (TextView) mView.findViewById(R.id.tel_phone);
		tvTime = (TextView) mView.findViewById(R.id.tv_regist_remain_time);
		tvRetry = (TextView) mView.findViewById(R.id.tv_regist_retry);
		rlCode = (LinearLayout) mView.findViewById(R.id.rl_register_second_retry);
		// The resend row gets its listener now but starts unclickable; only the timer's onFinish
		// enables it.
		rlCode.setOnClickListener(this);
		rlCode.setClickable(false);
		btnNext.setOnClickListener(this);
		tvTel.setText(phone);
		// 60 000 ms ticking every 1 000 ms; onTick writes the whole seconds left and onFinish
		// re-enables resending.
		timeResendAble = new TimeResendAble(TIME_RESENDABLE, 1000);
		timeResendAble.start();
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_register_second_retry:
				// The dialog stays up until handlerValidatePhone.onFinish closes it, on success
				// and on failure alike.
				RuntimeUtils.showLoadingDialog(mContext, "正在提交,请稍候...", false);
				AsyncHttpCilentUtil.getIntance().validateRegisterPhone(phone,
						handlerValidatePhone);
				break;
			case R.id.btn_register_second_next:
				// Trimmed before the empty check, so a code of only spaces is rejected with a
				// toast and nothing is sent.
				captcha = editCaptcha.getText().toString().trim();
				if (TextUtils.isEmpty(captcha)) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				// Password stored under "tempPassword" in the "SP" preferences; if it is absent,
				// an empty string is sent.
				String password = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE).getString("tempPassword", "");
				registerPassword(password, captcha, phone);
				break;
			default:
				break;
		}
	}

	/**
	 * Posts phone, code and password as form fields "phone", "vcode" and "pwd"; the dialog opened
	 * here is closed by handlerRegister.onFinish whatever the outcome.
	 */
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

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ELog.d("", new String(responseBody) + "");
			try {
				Gson gson = new Gson();
				HttpResponseEntry httpResponseEntry = gson
						.fromJson(
								new String(responseBody),
								new TypeToken<HttpResponseEntry>() {
								}.getType());
				if (httpResponseEntry != null) {
					// Only code 1 counts as success: the temporary password is removed before
					// advancing, so it does not outlive registration; any other code shows the
					// server's message.
					if (httpResponseEntry.getCode() == 1) {
						getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE).edit().remove("tempPassword").commit();
						nextListenter.nextStep(3);
					} else {
						Toast.makeText(mContext, httpResponseEntry.getMessage() + "",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				// Any parse error or exception from the success branch, such as nextListenter
				// being null, ends in a generic retry toast.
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
			RuntimeUtils.closeLoadingDialog();
		}
	};

	@Override public void onStop() {
		super.onStop();
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the views after the fragment is
		// destroyed.
		timeResendAble.cancel();
		timeResendAble = null;
		try {
			// unregisterReceiver throws if the receiver was never registered, for example when the
			// view was never created; that exception is ignored.
			getActivity().unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	private class TimeResendAble extends CountDownTimer {

		public TimeResendAble(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			rlCode.setClickable(true);
			tvRetry.setText("  重新发送  ");
			tvTime.setVisibility(View.GONE);
		}

		@Override public void onTick(long millisUntilFinished) {
			// Integer division floors the value: 45 300 ms left shows 45.
			tvTime.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override public void onReceive(Context context, Intent intent) {
			// "pdus" holds one raw PDU per SMS part; each part is decoded and checked on its own.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				// 短信的内容
				String message = sms.getMessageBody();
				// 短信的地址
				String from = sms.getOriginatingAddress();
				// Only bodies that contain the fixed marker text are used; RegexUtils.getCheckNum
				// extracts the code that is placed in the input.
				if (message.contains("爱蹭网")) {
					String result = RegexUtils.getCheckNum(message);
					if (editCaptcha != null) {
						editCaptcha.setText(result);
						editCaptcha.setSelected(true);
					}
				}
				ELog.d(TAG, "from:" + from);
			}
		}
	};

	private AsyncHttpResponseHandler handlerValidatePhone = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ELog.d("", new String(responseBody) + "");
			try {
				Gson gson = new Gson();
				HttpResponseEntry httpResponseEntry = gson
						.fromJson(
								new String(responseBody),
								new TypeToken<HttpResponseEntry>() {
								}.getType());
				if (httpResponseEntry != null) {
					// Here code 0 means success, unlike 1 for registration: the countdown restarts
					// from the full 60 seconds, the row is disabled again and the time is shown
					// again.
					if (httpResponseEntry.getCode() == 0) {
						timeResendAble.start();
						rlCode.setClickable(false);
						tvRetry.setText("后重新获取 ");
						tvTime.setVisibility(View.VISIBLE);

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
			// Failure is only logged; onFinish still closes the loading dialog.
			error.printStackTrace();
		}

		@Override public void onFinish() {
			RuntimeUtils.closeLoadingDialog();
		}
	};
}
