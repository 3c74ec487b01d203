/*
 * Hosts a ViewPager of VendorFragment pages, one per entry in titles (a single "附近" page, with the
 * tab indicator hidden), under a header whose right button opens vendor search. onCreate fills the
 * fragment list before initView so the adapter is built with every page. The search button reads
 * the last location stored in RuntimeUtils.bdLocation and passes its coordinates to
 * SearchVendorActivity.
 */
package com.peltarel.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.location.BDLocation;
import com.peltarel.adapter.TabViewPageAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.VendorFragment;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NearVendorActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private ViewPager pager;
	private TabViewPageAdapter tabViewPageAdapter;
	private TabPageIndicator indicator;
	/**
	 * Each title yields one page, and the same string is the fragment's "arg".
	 */
	private String[] titles = {"附近"};
	private List<Fragment> vendorFrg;
	/**
	 * Refilled from RuntimeUtils.bdLocation on every search tap; null until then.
	 */
	public BDLocation locData=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_near_vendor);
		setTheme(R.style.StyledIndicators);
		mContext = this;  
		vendorFrg = new ArrayList<Fragment>();
		// Fragments are added in title order, so page i carries titles[i].
		for (int i = 0, len = titles.length; i < len; i++) {
			setVendorFrg(i);
		}
		initView();
		getData();
	}
	
	protected void initView() {
		HeaderView headerView = (HeaderView)findViewById(R.id.header_nearby_vendor);
		headerView.setRightOnClickListener(this);
		headerView.setRightImageVisibleAndSrc(R.drawable.search_hover);
		headerView.setLeftOnClickListener(this);
		headerView.setLayoutBg(Color.parseColor("#1f98ff"));
		headerView.setLeftImg(R.drawable.ic_arrow_left_white);
		headerView.setTvMidVisibleAndTextAndTextColor("附近热门商家",getResources().getColor(R.color.white));
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator_news);
		// Hidden, yet still bound to the pager below.
		indicator.setVisibility(View.GONE);
		tabViewPageAdapter = new TabViewPageAdapter(
				getSupportFragmentManager(), vendorFrg, titles);
		pager.setAdapter(tabViewPageAdapter);
		indicator.setViewPager(pager);
	}
	
	/**
	 * Gives the fragment its title under "arg" and appends it, keeping vendorFrg in the same order
	 * as titles.
	 */
	private void setVendorFrg(int position){
		VendorFragment vendorFragment = new VendorFragment();
		Bundle bundle = new Bundle();
		bundle.putString("arg", titles[position]);
		vendorFragment.setArguments(bundle);
		vendorFrg.add(vendorFragment);
	}
	
	protected void getData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.right){
			Util.setUMClick(mContext, "wifiVendorFragment", "search");
			locData = RuntimeUtils.bdLocation;
			// Without a stored location the search is not launched; the user only gets a toast.
			if(locData == null){
				ToastUtil.showLong("您还未定位哦");
				return;
			}
			
			Bundle bundle = new Bundle();
			// Coordinates are passed as doubles under these two keys.
			bundle.putDouble("longtitude", locData.getLongitude());
			bundle.putDouble("latitude", locData.getLatitude());
			
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, SearchVendorActivity.class, bundle);
			overridePendingTransition(R.anim.push_right_in, android.R.anim.slide_out_right);
		}
		// Separate checks rather than else-if; a view has one id, so at most one branch runs.
		if(v.getId() == R.id.left){
			finish();
		}
		
	}
	
}
