/*
 * Edits the user's nickname and posts it to the change-user-info endpoint with AsyncHttpClient.
 * initView loads the cached UserInfo, wires a clear button that follows the field's text, prefills
 * and selects the current nickname, and validates on the header's right text: the trimmed name
 * must be non-empty and at least 3 characters long. A progress dialog covers the request. When the
 * response Code is "0", the new name is returned to the caller, broadcast under the nickname
 * action and saved into the cached UserInfo, and the screen closes.
 */
package com.peltarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyNameActivity extends BaseActivity {
	
	private UserInfo mUserInfo;
	private EditText et_name;
    private Context mContext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content has been
		// added throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_name);
        mContext = this;
        initView();
	}
	
	@Override
	protected void initView() {
		mUserInfo = AppConfig.getIntance().getUserInfo();
		
		HeaderView headerView = (HeaderView) findViewById(R.id.title_modify_name);
		headerView.setTvRight(R.string.s_confirm);
		headerView.setTvMidText(R.string.modify_nickname);
		
		// 清空按钮
		final Button btn_clear = (Button) findViewById(R.id.btn_modify_name_clear_name);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_name.setText("");
			}
		});
		et_name = (EditText) findViewById(R.id.et_modify_name);
		// Attached before the prefill below, so setting a stored nickname fires afterTextChanged
		// and the clear button starts visible.
		et_name.addTextChangedListener(new TextWatcher() {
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
				if (!et_name.getText().toString().equals("")) {
					btn_clear.setVisibility(View.VISIBLE);
				} else {
					btn_clear.setVisibility(View.GONE);
				}
			}
		});
		String nickName = mUserInfo.getNickName();
		// A null or empty nickname leaves the field blank and the clear button as the layout
		// defines it.
		if(!TextUtils.isEmpty(nickName)){
			et_name.setText(nickName);
			Spannable content = et_name.getText();
			Selection.selectAll(content);
		}
		
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				// name is already trimmed, so input made only of spaces is rejected here as empty.
				if (name == null || name.trim().equals("")) {
					Toast.makeText(ModifyNameActivity.this,
							"昵称不能为空", Toast.LENGTH_LONG).show();
				} else {
					// Counts characters after trimming: "  ab " becomes "ab", length 2, and is
					// rejected, while "abc" passes.
					if (name.trim().length() <3) {
						Toast.makeText(ModifyNameActivity.this,
								"昵称至少需要三个合理字符", Toast.LENGTH_LONG).show();
					}else {
						RequestParams params = new RequestParams();
						String strUser = mUserInfo.getUserName();
						String strPwd = mUserInfo.getPassword();
					
						// Sends the same trimmed text that was validated as name.
						params.put("userName", et_name.getText().toString().trim());
						params.put("userPhone", strUser);
						params.put("oldPassword", strPwd);
						
						AsyncHttpClient client = AsyncHttpCilentUtil.getInstance();
						// Closed in onFinish, which the library calls after either onSuccess or
						// onFailure.
						RuntimeUtils.showProgressBar(ModifyNameActivity.this, "正在提交中", "请稍候...", true);
						client.post("https://203.0.113.10/userregister/changeUserInfo", params, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									JSONTokener jsonParser = new JSONTokener(content);  
									// If the body parses to something other than a JSON object,
									// the cast throws, and the catch shows the failure toast; a
									// missing Message or Code key does the same.
									JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
									
									// The server's Message is shown before Code is checked, so it
									// appears on success and rejection alike.
									Toast.makeText(ModifyNameActivity.this,
											jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
									// getString turns a numeric value into text, so a Code sent as
									// the number 0 also matches "0".
									if(jsonObj.getString("Code").equals("0")){
										Intent data = new Intent();
										// One Intent serves as the activity result and as the
										// broadcast, so the caller and any receiver of the
										// nickname action both get the name under nickName.
										data.setAction("com.bluedragon.nickname");
										data.putExtra("nickName", name);
										setResult(RESULT_OK,data);
										sendBroadcast(data);
										// The cached UserInfo changes only after the server has
										// accepted the new name.
										mUserInfo.setNickName(name);
										AppConfig.getIntance().setUserInfo(mUserInfo);
										finish();
									}
								} catch (Exception e) {
									Toast.makeText(ModifyNameActivity.this,
											"修改失败", Toast.LENGTH_LONG).show();
								}
							}
							@Override
							
							public void onFailure(Throwable error, String content) {
								Toast.makeText(ModifyNameActivity.this,
										"修改失败", Toast.LENGTH_LONG).show();
							}
							
							@Override
							public void onFinish() {
								RuntimeUtils.closeProgressBar();
							}
						});
					}	
				}
			}
		});
	}
	@Override
	protected void getData() {
	}
}
