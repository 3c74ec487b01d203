/*
 * Changes the signed-in user's password and then requires a new sign-in. The header's right text
 * runs checks in order: old password present, both new entries present, entries equal, at least
 * six characters, and RegexUtils.isLetter_num. It stops at the first failure with a toast. A
 * passing form is posted with AsyncHttpClient, along with the cached user name and stored
 * password, while a progress dialog is shown. On Code "0", stored credentials and cached user and
 * vendor data are cleared, logout and password-changed broadcasts go out, and the account-login
 * screen opens with the user name.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyPasswordActivity extends BaseActivity {
	
	private UserInfo mUserInfo;
    /**
     * Bound at the end of initView, after the submit listener that reads them; this works because
     * the listener runs only on a later tap.
     */
    private EditText et_old_psw,et_new_psw_one,et_new_psw_two;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		// Loaded once before initView; the submit handler reads it at tap time for the user name
		// and stored password.
		mUserInfo = AppConfig.getIntance().getUserInfo();
		initView();
	}
	
	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.header_modify_psw);
		headerView.setTvMidText(getResources().getString(
                R.string.modify_password));
		headerView.setTvRight(R.string.s_confirm);
		headerView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ModifyPasswordActivity.this.finish();
			}
		});
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Raw text is used without trimming, so spaces count as password characters.
                String old_psw = et_old_psw.getText().toString();
                String new_psw_one = et_new_psw_one.getText().toString();
                String new_psw_two = et_new_psw_two.getText().toString();
                
                if(old_psw == null || old_psw.equals("")){
                	Toast.makeText(ModifyPasswordActivity.this, "请输入旧密码", Toast.LENGTH_LONG).show();
                }else if(new_psw_one == null||new_psw_one.equals("")){
                	Toast.makeText(ModifyPasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                }else if(new_psw_two == null||new_psw_two.equals("")){
                	Toast.makeText(ModifyPasswordActivity.this, "请再次输入新密码", Toast.LENGTH_LONG).show();
                }else if(!new_psw_one.equals(new_psw_two)){
                	Toast.makeText(ModifyPasswordActivity.this, "两次密码输入不一致，请重新输入", Toast.LENGTH_LONG).show();
                	et_new_psw_one.setText("");
                	et_new_psw_two.setText("");
                }else if(new_psw_one.length() < 6){
					Toast.makeText(ModifyPasswordActivity.this, "密码至少需要六个合理字符", Toast.LENGTH_LONG).show();
                }else if(!RegexUtils.isLetter_num(new_psw_two)){
                	Toast.makeText(ModifyPasswordActivity.this, "请输入合理的字符", Toast.LENGTH_LONG).show();
                }else{
                	RequestParams params = new RequestParams();
					String strUser = mUserInfo.getUserName();
					String strPwd = mUserInfo.getPassword();
					// Two old-password values are sent: oldPassword carries the stored password
					// from UserInfo, and userComparePassword the one the user typed.
					params.put("userPhone", strUser);
					params.put("oldPassword", strPwd);
                	params.put("userComparePassword", old_psw);
                	params.put("password", new_psw_one);
                	
                	AsyncHttpClient client = AsyncHttpCilentUtil.getInstance();
					RuntimeUtils.showProgressBar(ModifyPasswordActivity.this, "正在提交中", "请稍候...", true);
					client.post("https://203.0.113.10/userregister/changeUserInfo", params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONTokener jsonParser = new JSONTokener(content);  
								JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
								// Only "0" triggers the sign-out steps; other codes leave the
								// screen open with no toast, and only a parse error reaches the
								// catch.
								if(jsonObj.getString("Code").equals("0")){
									ToastUtil.showLong("修改成功，请重新登录");
									// strUser was read before clear(), so the user name is still
									// available to pass to the login screen below.
									mUserInfo.clear();
									// Removes just the userName and password keys from the SP
									// preferences file; commit writes synchronously before the
									// broadcasts are sent.
									SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
			                        SharedPreferences.Editor edit = sp.edit();
			                        edit.remove("userName");
			                        edit.remove("password");
			                        edit.commit();
			                        // Clears AppConfig's cached user and vendor data after the
			                        // local UserInfo has been cleared.
			                        AppConfig.getIntance().setUserInfo(null);
			                        AppConfig.getIntance().setVendorBean(null);
			                        // Two separate broadcasts go out, a logout action and a
			                        // password-modified action, each reaching only receivers
			                        // registered for it.
			                        sendBroadcast(new Intent("com.bluedragon.logout"));
			                        sendBroadcast(new Intent("com.bluedragon.modifypsw"));
			                        Bundle bundle = new Bundle();
			                        bundle.putString("userName", strUser);
									// The user name travels as the userName extra to the
									// account-login screen, which opens before this screen
									// finishes.
									UILauncherUtil.getIntance().launcherActivityWithExtra(
										mContext, AppLoginActivity.class, bundle);
									finish();
								}
							} catch (Exception e) {
								Toast.makeText(ModifyPasswordActivity.this,
										"修改失败", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						
						public void onFailure(Throwable error, String content) {
							Toast.makeText(ModifyPasswordActivity.this,
									"修改失败", Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onFinish() {
							RuntimeUtils.closeProgressBar();
						}
					});
                }
            }
        });
		et_old_psw = (EditText) findViewById(R.id.et_modify_psw_old);
		et_new_psw_one = (EditText) findViewById(R.id.et_modify_psw_new_one);
		et_new_psw_two = (EditText) findViewById(R.id.et_modify_psw_new_two);
	}
	@Override
	protected void getData() {
	}
}
