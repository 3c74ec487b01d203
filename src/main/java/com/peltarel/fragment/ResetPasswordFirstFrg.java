/*
 * First step of a password reset: the user enters a phone number and the text drawn on a locally
 * generated code image. The image is drawn once when the view is built, through a simulated tap,
 * and again on each tap or wrong entry. When the typed text equals bitmapCode.getCode(), the phone
 * is sent for reset validation, and a server code 0 asks the host activity for step 1.
 */
package com.peltarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.BitmapCode;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class ResetPasswordFirstFrg extends Fragment implements
		View.OnClickListener {

	private Context mContext;

	private View mView;

	private EditText editPhone;

	private EditText editCheckNums;

	private ImageView iv_checkNum;

	private BitmapCode bitmapCode;

	private RegisterFirstFrg.RegisterNextListenter nextListenter;

	private String phone;

	public String getPhone() {
		return phone;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_reset_pw_first, container, false);
		mContext = getActivity();
		// Must be set before findViewById, whose performClick draws the first image with it.
		bitmapCode = BitmapCode.getInstance(mContext);
		findViewById();
		return mView;
	}

	private void findViewById() {
		editPhone = (EditText) mView
				.findViewById(R.id.edit_reset_pw_first_phone);
		editCheckNums = (EditText) mView
				.findViewById(R.id.edit_reset_pw_first_captcha);
		Button btnNext = (Button) mView
				.findViewById(R.id.btn_reset_pw_first_next);
		btnNext.setOnClickListener(this);
		iv_checkNum = (ImageView) mView.findViewById(R.id.iv_checkNum);
		iv_checkNum.setOnClickListener(this);
		// A simulated tap runs createRandomNums, so a code image is shown before the user acts.
		iv_checkNum.performClick();
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_checkNum:
				// 生成验证码
				createRandomNums();
				break;
			case R.id.btn_reset_pw_first_next:
				phone = editPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				String checkNum = editCheckNums.getText().toString().trim();
				// Exact, case-sensitive match after trimming; a mismatch shows a toast and draws a
				// new image, so the old code can't be tried again.
				if (!checkNum.equals(bitmapCode.getCode())) {
					Toast.makeText(mContext, "您输入的验证码有误", Toast.LENGTH_LONG)
							.show();
					iv_checkNum.performClick();
					break;
				}
				RuntimeUtils.showLoadingDialog(mContext, "正在提交，请稍候...", false);
				AsyncHttpCilentUtil.getIntance().validatePhoneOnResetPW(phone,
						handlerValidatePhone);
				break;
			default:
				break;
		}
	}

	private void createRandomNums() {
		// Size 300 by 200 and text size 26 are set again before each image is drawn.
		bitmapCode.setBitmapSize(300, 200);
		bitmapCode.setTextSize(26);
		Bitmap bitmap = bitmapCode.createBitmap();
		iv_checkNum.setImageBitmap(bitmap);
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
					// Code 0 means the phone is accepted for reset and nextStep(1) advances; other
					// codes show the server's message.
					if (httpResponseEntry.getCode() == 0) {
						nextListenter.nextStep(1);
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
			RuntimeUtils.closeLoadingDialog();
		}
	};
}
