/*
 * Fragment version of the network-error pattern in BaseActivity. Transactions run on the host
 * activity's fragment manager, and the error fragment comes from getErrorNetFragment, which
 * returns null unless a subclass overrides it. initNetError is not called by this class, so
 * subclasses decide when to check the network. reLoadEvent removes the error fragment and calls
 * activityReloadEvent only when the network is available.
 */
package com.peltarel.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;

public abstract class BaseFragment extends Fragment {

	protected abstract void initView();

	protected abstract void getData();

	protected FragmentActivity mActivity;

	protected View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Captured here; initNetError and reLoadEvent pass it to the network check, so they rely
		// on onCreate having run.
		mActivity = getActivity();
	}

	/**
	 * 网络无法链接，错误页面的相关事件
	 */
	private FragmentTransaction mFragmentTransaction = null;

	/**
	 * 初始化Fragment
	 */
	protected void initNetError() {
		// 判断网络是否可用
		if (!RuntimeUtils.isNetworkAvailable(mActivity)) {
			FragmentManager mFragmentManager = getActivity()
					.getSupportFragmentManager();

			mFragmentTransaction = mFragmentManager.beginTransaction();

			// Both getErrorNetFragment and initFragment must be overridden for anything to be
			// shown.
			initFragment(mFragmentTransaction, getErrorNetFragment());
		}
	}

	/**
	 * 点击页面，重新读取数据事件
	 */
	public void reLoadEvent() {

		ELog.d("parent reload");

		try {

			if (!RuntimeUtils.isNetworkAvailable(mActivity)) {
				Toast.makeText(
						getActivity(),
						"没有可用网络！请检查您的网络配置", Toast.LENGTH_LONG)
						.show();
			} else {
				removeNotNetFragment();
				// 加载数据
				activityReloadEvent();
			}
		} catch (Exception ex) {
		}
	}

	protected void removeNotNetFragment() {
		try {
			// 移除Fragment
			FragmentTransaction xaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			
			// remove acts on the given instance, so getErrorNetFragment should return the same
			// fragment each call that was added earlier.
			xaction.remove(getErrorNetFragment());
			xaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到错误页面
	 */
	public void gotoNetworkErrorPage() {
		try {
			FragmentManager manager = getActivity().getSupportFragmentManager();

			mFragmentTransaction = manager.beginTransaction();
			// Unlike BaseActivity, there is no check for an existing error fragment; every call
			// hands a new transaction to initFragment.
			initFragment(mFragmentTransaction, getErrorNetFragment());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fragment的初始页面
	 */
	protected void initFragment(FragmentTransaction mTx, Fragment mErrFrag) {

	}

	/**
	 * 获取ErrorNETFragment
	 */
	protected Fragment getErrorNetFragment() {
		return null;
	}

	/**
	 * 点击一页执行的操作
	 */
	protected void activityReloadEvent() {

	}

}
