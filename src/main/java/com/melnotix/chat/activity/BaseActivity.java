package com.melnotix.chat.activity;

import android.support.v4.app.FragmentActivity;

import com.melnotix.chat.DemoHXSDKHelper;
import com.melnotix.chat.HXSDKHelper;

/**
 * Base of the chat screens: while one is in front it is on DemoHXSDKHelper's activity stack, so
 * new messages are shown on screen instead of as notifications.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
	}
}
