/*
 * Base for the app's activities. It removes the title bar, keeps the activity as mContext, and
 * offers a network-error page shown through a fragment. Subclasses provide initView and getData,
 * and place the error fragment by overriding initFragment; the base initFragment leaves the
 * transaction untouched and uncommitted. reLoadEvent checks the network again, removes the
 * fragment tagged "networkerror" and then calls the activityReloadEvent hook. onResume and onPause
 * report page visits to MobclickAgent.
 */
package com.peltarel.baseactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.peltarel.utils.RuntimeUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseAcivity";

	/** 上下文 **/
	protected Context mContext;

	/**
	 * 初始化主要UI
	 */
	protected abstract void initView();

	/**
	 * 获取数据
	 */
	protected abstract void getData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so subclasses must call
		// setContentView after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;

		initNetError();
	}

	/**
	 * 网络无法链接，错误页面的相关事件
	 */
	private FragmentTransaction mFragmentTransaction = null;

	/**
	 * Kept so gotoNetworkErrorPage can reuse the same error fragment instead of creating another.
	 */
	private NetWorkErrorFragment mErrorNetworkFragment = null;

	/**
	 * 初始化页面
	 */
	protected void initNetError() {
		// 判断网络是否可用
		if (!RuntimeUtils.isNetworkAvailable(BaseActivity.this)) {
			FragmentManager mFragmentManager = getSupportFragmentManager();

			mFragmentTransaction = mFragmentManager.beginTransaction();
			mErrorNetworkFragment = new NetWorkErrorFragment();
			// reLoadEvent and gotoNetworkErrorPage look the fragment up by the tag "networkerror",
			// so an override of initFragment should add it under that tag.
			initFragment(mFragmentTransaction, mErrorNetworkFragment);
		}
	}

	/**
	 * 取intent的值，用于子类重载
	 */
	protected void handlerIntentData() {

	}

	@SuppressLint("NewApi")
	public void reLoadEvent() {
		// While still offline, the error page stays and only a toast is shown.
		if (!RuntimeUtils.isNetworkAvailable(BaseActivity.this)) {
			Toast.makeText(this,
					"没有可用网络！请检查您的网络配置", Toast.LENGTH_LONG).show();
			return;
		}

		FragmentManager fragMgr = getSupportFragmentManager();
		NetWorkErrorFragment netErrFrag = (NetWorkErrorFragment) fragMgr
				.findFragmentByTag("networkerror");

		// 移除Fragment
		FragmentTransaction xaction = getSupportFragmentManager()
				.beginTransaction();
		// The error fragment is removed before activityReloadEvent runs, so the subclass reloads
		// with the error page already scheduled to go.
		xaction.remove(netErrFrag);
		xaction.commit();

		activityReloadEvent();
	}

	public void gotoNetworkErrorPage() {
		try {
			Fragment fragm = getSupportFragmentManager().findFragmentByTag("networkerror");
			// The error page is built only when none is present under the tag, so repeated calls
			// do not stack copies.
			if (fragm == null) {
				FragmentManager mFragmentManager = getSupportFragmentManager();

				mFragmentTransaction = mFragmentManager.beginTransaction();
				
				if(mErrorNetworkFragment == null)
					mErrorNetworkFragment = new NetWorkErrorFragment();
				
				initFragment(mFragmentTransaction, mErrorNetworkFragment);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 点击Fragment执行的操作
	 *
	 */
	protected void activityReloadEvent() {
	}

	/**
	 * Fragment的初始页面
	 *
	 */
	protected void initFragment(FragmentTransaction mTx,
			NetWorkErrorFragment mErrFrag) {
	}

	/**
	 * 页面显示，友盟统计用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 页面暂停，友盟统计用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
