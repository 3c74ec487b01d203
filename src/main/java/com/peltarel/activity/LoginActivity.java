/*
 * Shows the sign-in entry screen, whose buttons open the register or account-login screens or
 * start a sign-in through the SinaApiUtil, WXApiUtil or QQLoginUtil helpers. The screen closes on
 * its back button, on a login broadcast, or when SinaApiUtil posts message 0 to handlerWeiBo. The
 * receiver registered in onCreate is unregistered in onDestroy, so those two calls must stay
 * paired. onActivityResult passes results to QQLoginUtil, and also to SinaApiUtil if that sign-in
 * was started.
 */
package com.peltarel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.utils.QQLoginUtil;
import com.peltarel.utils.SinaApiUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.WXApiUtil;
import com.peltarel.view.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set only when the SinaApiUtil entry is tapped; while it is null, onActivityResult skips
	 * forwarding results to it.
	 */
	private SinaApiUtil sinaApiUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("com.bluedragon.login");  
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}  
	  
	/**
	 * Closes this screen whenever the login action is broadcast, whichever component sends it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
	    @Override
	    public void onReceive(Context context, Intent intent) {  
	        if (intent.getAction().equals("com.bluedragon.login")) {
	        	LoginActivity.this.finish();
	        }  
	    }  
	};

	@Override
	protected void onDestroy() {
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_login_register).setOnClickListener(this);
		findViewById(R.id.ll_login_wb).setOnClickListener(this);
		findViewById(R.id.ll_login_wx).setOnClickListener(this);
		findViewById(R.id.ll_login_qq).setOnClickListener(this);
		findViewById(R.id.tv_login_goLogin).setOnClickListener(this);
		findViewById(R.id.iv_login_back).setOnClickListener(this);
	}
	@Override
	protected void getData() {
		
	}

	/**
	 * Created during field setup on the main thread, so it handles messages there; only what == 0
	 * is acted on, and other codes are ignored.
	 */
	private Handler handlerWeiBo = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LoginActivity.this.finish();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_back:
			finish();
			break;
		case R.id.btn_login_register:
			UILauncherUtil.getIntance().launcherActivity(
					mContext, RegisterFrgActivity.class);
			break;
		case R.id.ll_login_wb: // 微博登陆
			// The helper is fetched and given this context on each tap, then kept in sinaApiUtil
			// so the later SSO result can reach it.
			sinaApiUtil = SinaApiUtil.getIntance(mContext);
			sinaApiUtil.setActivity(mContext);
			sinaApiUtil.login(SinaApiUtil.ACTION_LOGIN, handlerWeiBo);
			break;
		case R.id.ll_login_wx: // 微信登陆
			WXApiUtil.getIntance(LoginActivity.this).loginWX();
			break;
		case R.id.ll_login_qq: // QQ登陆
			// initTencent runs before qqLogin on every tap, binding the helper to this activity
			// before login starts.
			QQLoginUtil.getInstance().initTencent(LoginActivity.this);
			QQLoginUtil.getInstance().qqLogin(LoginActivity.this);
			break;
		case R.id.tv_login_goLogin: // 账号登陆
			UILauncherUtil.getIntance().launcherActivity(
					mContext, AppLoginActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without a data Intent are dropped for both helpers; with data, QQLoginUtil
		// always receives them and SinaApiUtil only if its login was started here.
		if (data != null) {
			QQLoginUtil.getInstance().setActivityResult(requestCode, resultCode, data);
			if (sinaApiUtil != null) {
				sinaApiUtil.ssoCallBack(requestCode, resultCode, data);
			}
		}
	}
}
