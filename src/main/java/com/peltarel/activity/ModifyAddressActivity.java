/*
 * Lets the signed-in user edit their address and submit it to the server. initView loads the
 * cached UserInfo from AppConfig, prefills the field, and wires a clear button whose visibility
 * follows the text. Tapping the header's right text sends the trimmed address, the user name as
 * userPhone and the stored password through RequestFactory. The address is kept in
 * mSubmittedAddress for the callback. On response code 0 the callback saves it into UserInfo,
 * returns it as the address extra with RESULT_OK and closes the screen.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

/**
 * 修改用户地址
 */
public class ModifyAddressActivity extends BaseActivity {
	
	/**
	 * Read from AppConfig in initView; the success callback edits it and writes it back with
	 * setUserInfo.
	 */
	private UserInfo mUserInfo;
	private EditText editAddress;
	private Button btnClear;
	/**
	 * Captured at submit time; the callback saves this value rather than rereading the field, so
	 * text typed while the request is pending is not what gets stored.
	 */
	private String mSubmittedAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Reuses the nickname layout; initView changes the title, hint and prompt text for
		// addresses.
		setContentView(R.layout.activity_modify_name);
		mContext = this;
		initView();
	}
	
	@Override
	protected void initView() {
		mUserInfo = AppConfig.getIntance().getUserInfo();
		
		HeaderView headerView = (HeaderView) findViewById(R.id.title_modify_name);
		headerView.setTvRight(R.string.s_confirm);
		headerView.setTvMidText(R.string.modify_address);
		
		((TextView)findViewById(R.id.tv_modify_info_toast)).setText(R.string.s_modify_address_toast);
		
		// 清空按钮
		btnClear = (Button) findViewById(R.id.btn_modify_name_clear_name);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editAddress.setText("");
			}
		});
		
		// 输入框
		editAddress = (EditText) findViewById(R.id.et_modify_name);
		editAddress.setHint("输入您的地址");
		// Set before the prefill below, so a stored address longer than 30 characters is cut to 30
		// when shown.
		editAddress.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });// 输入文本长度限制
		editAddress.setSingleLine(false); // 允许多行输入
		String address = mUserInfo.getUserAddress();
		// The prefill is skipped when the stored address is empty or is the literal text null,
		// leaving the hint visible.
		if(!TextUtils.isEmpty(address) && !address.equals("null")){
			editAddress.setText(address);
			Spannable content = editAddress.getText();
			// With all text selected, the first keystroke replaces the old address.
			Selection.selectAll(content);
		}
		// Attached after the prefill, so the setText above does not reach afterTextChanged; the
		// clear button keeps its layout visibility until the first edit.
		editAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.equals("")) {
					btnClear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any remaining text, even only spaces, shows the clear button; an empty field
				// hides it.
				if (!editAddress.getText().toString().equals("")) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.GONE);
				}
			}
		});
		
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = editAddress.getText().toString().trim();
				// Empty or whitespace-only input is ignored with no request and no message.
				if (address != null && !address.trim().equals("")) {
					RequestPostParams params = new RequestPostParams();
					String strUser = mUserInfo.getUserName();
					String strPwd = mUserInfo.getPassword();
				
					params.put("userRegion", address);
					params.put("userPhone", strUser);
					params.put("oldPassword", strPwd);
					
					mSubmittedAddress = address;
					RequestFactory.getInstance().changeUserInfo(params, handlerChangeUserInfo);
				}
			}
		});
	}

	private RequestCallback handlerChangeUserInfo = new RequestCallback() {
		
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// A null body leaves the screen open with no message.
			if(buf != null){
				try {
					HttpResponseEntry responseEntry = new Gson().fromJson(new String(buf), 
							new TypeToken<HttpResponseEntry>() {}.getType());
					// Only code 0 counts as success; any other code toasts the server's message
					// and stays open, and a parse error or a null entry falls into the catch and
					// shows the generic failure toast.
					if(responseEntry.getCode() == 0){
						String address = mSubmittedAddress;
						mUserInfo.setUserAddress(address);
						AppConfig.getIntance().setUserInfo(mUserInfo);
						Intent data = new Intent();
						data.putExtra("address", address);
						setResult(RESULT_OK, data);
						finish();
					} else {
						ToastUtil.showShort(responseEntry.getMessage());
					}
				} catch (Exception e) {
					ToastUtil.showShort("修改失败,请重试");
				}
			}
		}
	};

	@Override
	protected void getData() {
	}
}
