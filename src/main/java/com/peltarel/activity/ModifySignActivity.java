/*
 * Lets the user edit a personal signature and send it to the server. initView loads the cached
 * UserInfo from AppConfig, pre-fills and selects the current signature, and turns the header's
 * right-hand text into a submit button. A click stores the trimmed text in mSubmittedSign and then
 * fires the changeUserInfo request. When the reply has code 0, the callback writes that stored
 * signature into the cached UserInfo, returns it to the caller as the "userSign" extra with
 * RESULT_OK, and closes the screen. The screen reuses the name-editing layout and replaces its
 * title, hint and notice text.
 */
package com.peltarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ModifySignActivity extends BaseActivity{
	private EditText editSign;
	private UserInfo mUserInfo;
	/**
	 * Holds the signature captured at submit time. The callback saves this value instead of
	 * re-reading the edit box, so text typed while the request is pending is not stored locally.
	 */
	private String mSubmittedSign;
	private RequestCallback handlerChangeUserInfo = new RequestCallback() {
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// A null reply does nothing and shows no message. A non-zero code shows the server's
			// message, and any exception while parsing or saving shows a generic failure toast.
			if(buf!=null){
				try {
					HttpResponseEntry responseEntry = new Gson().fromJson(
							new String(buf),
							new TypeToken<HttpResponseEntry>() {
							}.getType());
					if(responseEntry.getCode() == 0){
						String sign = mSubmittedSign;
						
						mUserInfo.setUserSign(sign);
						AppConfig.getIntance().setUserInfo(mUserInfo);
						Intent data = new Intent();
						data.putExtra("userSign", sign);
						setResult(Activity.RESULT_OK, data);
						finish();
					}else{
						ToastUtil.showShort(responseEntry.getMessage());
					}
				} catch (Exception e) {
					ToastUtil.showShort("修改失败,请重试");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_name);

		this.mContext = this;
		initView();
	}

	@Override
	protected void initView() {
		
		mUserInfo = AppConfig.getIntance().getUserInfo();
		HeaderView headerView = (HeaderView) this
				.findViewById(R.id.title_modify_name);

		headerView.setTvRight(R.string.s_confirm);
		headerView.setTvMidText(R.string.modify_sign);

		TextView tv_toast_top = (TextView) findViewById(R.id.tv_modify_info_toast);
		tv_toast_top.setText(R.string.s_modify_sign_toast);

		final Button btn_clear = (Button) findViewById(R.id.btn_modify_name_clear_name);
		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editSign.setText("");
			}
		});
		editSign = (EditText) findViewById(R.id.et_modify_name);
		editSign.setHint(R.string.s_empty_sign);
		// Limits input to 50 characters, and longer pasted text is cut to that length.
		editSign.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		editSign.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.equals("")) {
					btn_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including the pre-fill below and the clear button's own
				// setText(""), so the clear button is visible only while the box holds text.
				if (!(editSign.getText().toString()).equals("")) {
					btn_clear.setVisibility(View.VISIBLE);
				} else {
					btn_clear.setVisibility(View.GONE);
				}

			}
		});
		
		String userSign = mUserInfo.getUserSign();
		// The literal string "null" counts as having no signature, so the box stays empty and
		// shows the hint.
		if (!TextUtils.isEmpty(userSign) && !userSign.equals("null")) {
			editSign.setText(userSign);
			Spannable content = editSign.getText();
			// Selects the whole pre-filled text so that the first keystroke replaces it.
			Selection.selectAll(content);
		}
		
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so a signature of only spaces is sent as an empty string.
				final String sign = editSign.getText().toString().trim();
				RequestPostParams params = new RequestPostParams();
				String strUser = mUserInfo.getUserName();
				String strPwd = mUserInfo.getPassword();
				// The request identifies the user by the cached user name, sent as "userPhone",
				// and the cached password, sent as "oldPassword".
				params.put("userSignature", sign);
				params.put("userPhone", strUser);
				params.put("oldPassword", strPwd);
				mSubmittedSign = sign;
				RequestFactory.getInstance().changeUserInfo(params, handlerChangeUserInfo);
			}
		});
	}

	@Override
	protected void getData() {
		
	}
	
}
