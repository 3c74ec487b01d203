/*
 * Presents a sign-in screen that either posts a phone and password pair to a login endpoint or
 * hands off to one of three third-party login helpers. Each path that succeeds sets RESULT_OK with
 * a "result" extra of "Logined" before closing. onCreate reads an optional "userName" extra before
 * initView, so the username field can be prefilled. Password login runs through login(), whose
 * network callback parses the JSON reply, stores a UserInfo through setUserInfo, clears the shared
 * "isSended" flag, logs into the chat manager and broadcasts the login. Third-party flows report
 * back through mHandlerforLogin, and onActivityResult forwards results to the QQ and Sina helpers
 * and reacts to the screens this one starts.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.manager.NetManager;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.ELog;
import com.peltarel.utils.QQLoginUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.SinaApiUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.WXApiUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.melnotix.chat.util.ChatManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppLoginActivity extends BaseActivity {

    // 程序TAG
    private static final String TAG = "AppLogin";

    /**
     * Holds the intent extra until the sign-in button overwrites it with the trimmed field text.
     */
    private String mUserName = "";
    private String mPassword = "";

    private TextView register;
    private TextView resetPwd;

    private EditText mUserEdit = null;
    private EditText mPwdEdit  = null;
    private ImageView btnQQ = null;
    private ImageView btnSina = null;
    private ImageView btnWechat = null;
    /**
     * Assigned only when the Sina button is clicked, so onActivityResult must null-check it before
     * forwarding SSO results.
     */
    private SinaApiUtil sinaApiUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ELog.d(TAG, "onCreate");
        // 调用父类方法
        super.onCreate(savedInstanceState);

        //  初始化窗口
        setContentView(R.layout.activity_user_login);

        // Must run before initView, which copies mUserName into the username field. A missing
        // extra leaves mUserName null, which TextUtils.isEmpty later treats as empty.
        handlerIntentData();
        // Click handlers and the login callback read mContext at click time, so assigning it after
        // setContentView is enough.
        mContext = this;

        initView();
    }

    @Override
    protected void handlerIntentData() {
        super.handlerIntentData();
        mUserName = this.getIntent().getStringExtra("userName");
    }

    @Override
    protected void initView() {
        HeaderView header = (HeaderView) this.findViewById(R.id.header_login);
        header.setLeftVisible();
        header.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTvMidText(R.string.login_username_title);

        register = (TextView)findViewById(R.id.register_link);
        resetPwd = (TextView)findViewById(R.id.tv_login_reset_pw);
        //        使文字有下划线
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //        使文字有下划线
        resetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resetPwd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reset password and register are both started with request code 1, so
                // onActivityResult tells their returns apart by resultCode rather than by request
                // code.
                UILauncherUtil
				.getIntance()
				.launcherActivityForResult(
						AppLoginActivity.this,
						ResetPasswordFrgActivity.class, null, 1);
            }
        });

        register.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UILauncherUtil
				.getIntance()
				.launcherActivityForResult(
						AppLoginActivity.this,
						RegisterFrgActivity.class, null, 1);
            }
        });
        mUserEdit = (EditText) findViewById(R.id.username_edit);
        mUserEdit.setText(mUserName);
        mPwdEdit = (EditText) findViewById(R.id.password_edit);
        // Only marks the password field focusable when a username arrived. It does not move focus
        // there.
        if (!TextUtils.isEmpty(mUserName)) {
            mPwdEdit.setFocusable(true);
        }

        btnSina   = (ImageView) findViewById(R.id.signin_twitter);
        btnQQ	  = (ImageView)findViewById(R.id.signin_qq);
        btnWechat = (ImageView)findViewById(R.id.signin_wechat);

        findViewById(R.id.signin_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXApiUtil.getIntance(mContext).loginWX();
            }
        });

        btnQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QQLoginUtil qq = QQLoginUtil.getInstance();
                // The Tencent helper is initialised on every click before login starts. Its result
                // comes back through onActivityResult, which calls setActivityResult.
                qq.initTencent(AppLoginActivity.this);
                qq.qqLogin(AppLoginActivity.this);
            }
        });
        btnSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sinaApiUtil = SinaApiUtil.getIntance(mContext);
                sinaApiUtil.setActivity(mContext);
                // The handler passed here receives the helper's progress codes: 3 shows the
                // loading dialog, 0 means success and 2 means failure.
                sinaApiUtil.login(SinaApiUtil.ACTION_LOGIN, mHandlerforLogin);
            }
        });
        
        findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 首先拿到用户名和密码
                mUserName = mUserEdit.getText().toString().trim();
                mPassword = mPwdEdit.getText().toString().trim();
                if(TextUtils.isEmpty(mUserName)) {
                    Toast.makeText(AppLoginActivity.this, "用户名还没输入哦", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mPassword)){
                    Toast.makeText(AppLoginActivity.this, "密码还没输入哦", Toast.LENGTH_LONG).show();
                } else {

                    login(mUserName,mPassword);
                }
            }
        });
    }

    @Override
    protected void getData() {
    }
    private void login(final String userName,final String password){
    	// The loading dialog opens before validation, which is why the space check below must
    	// close it before returning.
    	RuntimeUtils.showLoadingDialog(this, "正在登录,请稍候...", true);
    	String api="https://203.0.113.10//Login/login";
    	RequestPostParams params = new RequestPostParams();
    	// Input from the sign-in button is already trimmed, so this only catches inner spaces,
    	// such as "138 0000". Values from onActivityResult arrive untrimmed, so any space there
    	// stops the login.
    	if(userName.contains(" ") || password.contains(" ")){
    		Toast.makeText(mContext, "账号和密码不能带有空格", Toast.LENGTH_LONG).show();
    		RuntimeUtils.closeLoadingDialog();
    		return;
    	}
    	params.put("userPhone", userName);
    	params.put("Password", password);
    	Request request=new Request();
	    	// postMethod only builds the request with its callback. Nothing is sent until the
	    	// request is added to the request manager at the end of this method.
	    	request.postMethod(new RequestCallback() {
			// Stays "" when the reply has no "data" object. That empty value is then passed to
			// setUserInfo, the chat login and the broadcast.
			private String hxLoginAccount="";
			@Override
				public void onRequestCallback(Request req, byte[] rspData) {
				RuntimeUtils.closeLoadingDialog();
				        // A null body is reported as a plain login failure with no server message.
				        if (rspData != null) {
				            JSONTokener jsonParser = new JSONTokener(new String(rspData));
				            try {
				                JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
				                String code = jsonObj.getString("Code");
						// Code is compared as a string, so any value other than "1" shows the
						// server's "Message". A missing "Code" throws JSONException instead, which
						// is caught below with no toast.
						if (!code.equals("1")) {
					Toast.makeText(AppLoginActivity.this, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
						} else {
							
							if(jsonObj.has("data")){
								hxLoginAccount = jsonObj.getJSONObject("data").getString("name");
							}
							// optInt falls back to 0, so a reply without "userId" yields the
							// string "0".
							String loginId = jsonObj.optInt("userId", 0)+"";
								Intent intent = new Intent();
								intent.putExtra("result", "Logined");
								// The result is set before finish(), so the caller sees RESULT_OK
								// together with the "Logined" extra.
								AppLoginActivity.this.setResult(RESULT_OK, intent);

							// Saves the account with user type 0 and uses loginId as both login id
							// and user id.
							setUserInfo(hxLoginAccount,loginId, userName,password,0);//登录获取用户信息并设置本地存储
							
							// 新手步骤完成监听
							RequestFactory.getInstance().completeTask("sjhzc", null);

								SharedPreferences sp = getSharedPreferences("SP", MODE_MULTI_PROCESS);
							// commit() writes synchronously, so "isSended" is already false before
							// the broadcast and finish() below.
							sp.edit().putBoolean("isSended", false).commit();

							//环信账号登录
							ChatManagerUtils.getInstance().loginHX(hxLoginAccount,hxLoginAccount);
							
							// Listeners receive the chat account and loginId. AppSettingActivity
							// registers for this action too, but its receiver only acts on the
							// update action.
							Intent intentBroad =new Intent("com.bluedragon.login");
							intentBroad.putExtra("hxLoginAccount",hxLoginAccount);
							intentBroad.putExtra("loginId",loginId);
							mContext.sendBroadcast(intentBroad );
							finish();
						}
					} catch (ClassCastException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(AppLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}
		}, api, params, true);
		NetManager.getInstance().getReqMgr().addRequest(request);
	}

    /**
     *  三方登录回调Handler
     */
    private Handler mHandlerforLogin = new Handler() {
        // Handles only what codes 0, 2 and 3. Any other code is ignored and leaves the loading
        // dialog in whatever state it was.
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {

                // Sets the same result and "isSended" flag as password login, but sends no
                // broadcast and does no chat login or user storage here.
                case 0: {
                    // 关闭加载进度框
                    RuntimeUtils.closeLoadingDialog();

                    // 登录成功

                    Intent intent = new Intent();
                    intent.putExtra("result", "Logined");
                    AppLoginActivity.this.setResult(RESULT_OK, intent);
                    SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_MULTI_PROCESS);
                    sp.edit().putBoolean("isSended", false).commit();


                    finish();
                    break;
                }
                
                case 3:{
					    RuntimeUtils.showLoadingDialog(AppLoginActivity.this, "正在登录,请稍候...", false);
				break;
                }

                case 2:{
                    // 登录失败
                    RuntimeUtils.closeLoadingDialog();
                    break;
                }
            }
        }
    };

    /**
     *  UI界面传回Result
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Forwarded before the null check, so the QQ helper sees every result, including ones with
		// no data.
		QQLoginUtil.getInstance().setActivityResult(requestCode, resultCode, data);

        if (data != null) {            	
        	// resultCode 2 carries "phone" and "newpw" back, and login is retried at once with
        	// those values.
        	if(resultCode == 2){
        		String phone = data.getStringExtra("phone");
        		String pw = data.getStringExtra("newpw");
        		login(phone, pw);
        	}
        	
        	// resultCode 3 closes this screen as logged in without a network call.
        	if(resultCode == 3){
	        	
			Intent intent = new Intent();
			intent.putExtra("result", "Logined");
			AppLoginActivity.this.setResult(RESULT_OK, intent);
				finish();
        	}
        	// Sina SSO results are forwarded only when data is present and the Sina button was
        	// used at some point.
        	if(sinaApiUtil!=null){
        		sinaApiUtil.ssoCallBack(requestCode,resultCode,data);
        	}
        }
    }
    /**
     * 登录信息本地存储
     * @param hxLoginAccount
     */
    private void setUserInfo(String hxLoginAccount,String loginId,String userName, String pw,int type) {
        // Builds a fresh UserInfo on each login, replacing whatever AppConfig held before.
        UserInfo userInfo = new UserInfo();
        userInfo.setHxLoginInfo(hxLoginAccount);
        userInfo.setUserName(userName);
        userInfo.setPassword(pw);
        userInfo.setUserType(type);
        userInfo.setLoginId(loginId);
        userInfo.setUserId(loginId);
        AppConfig.getIntance().setUserInfo(userInfo);
    }
}
