/*
 * Handles the first step of registration: the user enters a phone number and a password, which are
 * checked locally and then sent for a server-side phone check. Clicking the next button trims both
 * fields, rejects an empty phone or a password that is empty, outside 6–20 characters or fails
 * RegexUtils.isLetter_num, and stores the accepted password in the "SP" preferences under
 * tempPassword. It then shows a loading dialog and starts the phone check, whose handler closes
 * the dialog and, on a reply code of 0, tells the host activity to go to step 1 through
 * RegisterNextListenter. The host activity is picked up as that listener in onAttach. Another
 * clickable text opens the user agreement in WebActivity.
 */
package com.peltarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.activity.WebActivity;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 注册第一步
 */
public class RegisterFirstFrg extends Fragment implements View.OnClickListener{

	private View mView;
	private EditText editPhone;
	private EditText mEtPsw;
	private Button btn_resigter;
	private String phone;
	private Context mContext;
	/**
	 * The host activity, set in onAttach; stays null if the activity does not implement the
	 * interface.
	 */
	private RegisterNextListenter nextListenter;
	private final String url = "http://203.0.113.10/about/privacy.html";
    private boolean isAgreed = false;//用户是否同意用户协议
    private String  password;
    
	/**
	 * Implemented by the host activity to move between registration steps; this fragment only ever
	 * requests index 1.
	 */
	public interface RegisterNextListenter{
		public void nextStep(int nextIndex);
	}

	/**
	 * Holds the trimmed phone from the last click on the next button, even when that click failed
	 * validation; null before any click.
	 */
	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_register_first, container, false);
		mContext = getActivity();
		findViewById();

		return mView;
	}

	private void findViewById() {
		editPhone = (EditText) mView.findViewById(R.id.edit_register_first_phone);
		mEtPsw = (EditText) mView.findViewById(R.id.edit_register_third_pw);
		btn_resigter = (Button) mView.findViewById(R.id.btn_register_first_next);
		TextView tv_step_four = (TextView) mView.findViewById(R.id.step_four);
		btn_resigter.setOnClickListener(this);
		tv_step_four.setOnClickListener(this);
	}

	/**
	 * 判断完了手机号正确去下一步
	 */
	private AsyncHttpResponseHandler handlerValidatePhone = new AsyncHttpResponseHandler() {

		// Parses the reply as HttpResponseEntry; a code of 0 advances to the next step, while any
		// other code shows the server's message.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			ELog.d("", "" + new String(responseBody));
			try {
				Gson gson = new Gson();
				HttpResponseEntry httpResponseEntry = gson.fromJson(new String(
						responseBody),
						new TypeToken<HttpResponseEntry>() {
						}.getType());
				// A null parse result produces neither a toast nor a step change.
				if (httpResponseEntry != null) {
					if (httpResponseEntry.getCode() != 0) {
						Toast.makeText(mContext, "" + httpResponseEntry.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						nextListenter.nextStep(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			error.printStackTrace();

			Toast.makeText(mContext, "出了点状况,请重试", Toast.LENGTH_LONG).show();

		}

		// Runs after both success and failure, so the loading dialog shown before the request is
		// always closed.
		@Override
		public void onFinish() {
			RuntimeUtils.closeLoadingDialog();
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.step_four:
            Intent intentURL = new Intent(mContext, WebActivity.class);
            intentURL.putExtra("url", url);
            intentURL.putExtra("title", "用户协议");
            startActivity(intentURL);
			break;
		case R.id.btn_register_first_next:
			Log.d("1111111111", "有执行");
			// Values are trimmed, so surrounding spaces neither count toward the length limit nor
			// reach the server.
			phone = editPhone.getText().toString().trim();
			password = mEtPsw.getText().toString().trim();
			//判断手机号是否为空
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			final SharedPreferences sp = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);
			//判断密码是否为空
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if (password.length() < 6 || password.length() > 20) {
				// Reached for lengths outside 6–20: a 5-character password is rejected and so is a
				// 21-character one, while 6 and 20 pass.
				Toast.makeText(mContext, "密码长度不符", Toast.LENGTH_LONG).show();
				return;
			//判断输入字符合理性
			} else if (!RegexUtils.isLetter_num(password)) {
				Toast.makeText(mContext, "请输入合理的字符", Toast.LENGTH_LONG).show();
				return;
			}else{
			//将密码存入SP
				SharedPreferences.Editor edit = sp.edit();
				// The password is saved before the phone check, so it stays stored even when the
				// server rejects the phone.
				edit.putString("tempPassword", password);
				edit.commit();
			//判断手机号是否填写正确
				RuntimeUtils.showLoadingDialog(mContext, "正在提交,请稍候...", false);
				// The reply arrives in handlerValidatePhone, which closes the loading dialog
				// opened just above.
				AsyncHttpCilentUtil.getIntance().validateRegisterPhone(phone,
						handlerValidatePhone);
			}
			
		break;
		default:
			break;
		}
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is only logged, so attaching to an activity that does not implement
            // RegisterNextListenter still succeeds.
            nextListenter = (RegisterNextListenter) activity;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
