/*
 * Shows the user's collected items in two tabs, pictures and text, each an IntensionCollectFrg
 * that is told its type and the user id. getData must run before initView, because initView passes
 * the fragments list to the pager adapter. Every page change is reported to analytics with the
 * page index and adjusts the header's right-hand view.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.peltarel.adapter.TabViewPageAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.IntensionCollectFrg;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {
	/**
	 * Tab titles are matched to the fragments by index, so this order must follow the order in
	 * which getData adds them.
	 */
	public static final String[] TITLE = new String[] { "图片", "段子" };
	private List<Fragment> fragments;
	private String userId;
	private HeaderView headerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_infos);
		setTheme(R.style.StyledIndicators);

		getData();
		initView();

	}

	@Override
	protected void initView() {
		
		headerView = (HeaderView) findViewById(R.id.header_news);
		headerView.setTvMidText(R.string.newsColletion);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side alive, so with two tabs both fragments stay built.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new TabViewPageAdapter(getSupportFragmentManager(),
				fragments, TITLE));

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_news);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The event id is "collect_" plus the tab index, for example "collect_1" for the
				// second tab.
				Util.setUMClick(mContext, "MyCollectActivity", "collect_" + position);
				// Index 3 shows the header's edit button, and every other index hides the
				// right-hand view.
				if(position == 3){
					onPrefCollectFrg();
				}else{
					onIntensionCollectFrg();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	protected void getData() {
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();
		// With no cached user, userId stays null and null is passed to both fragments.
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		fragments = new ArrayList<Fragment>();
		
		Bundle b1 = new Bundle();
		// typeId 1 goes with the first tab and 2 with the second.
		b1.putInt("typeId", 1);
		b1.putString("userId", userId);
		IntensionCollectFrg intensionImgFrg = new IntensionCollectFrg();
		intensionImgFrg.setArguments(b1);
		fragments.add(intensionImgFrg);
		
		Bundle b2 = new Bundle();
		b2.putInt("typeId", 2);
		b2.putString("userId", userId);
		IntensionCollectFrg intensionWordFrg = new IntensionCollectFrg();
		intensionWordFrg.setArguments(b2);
		fragments.add(intensionWordFrg);
	}
	
	private void onPrefCollectFrg(){
		// Shows "edit" on the right and makes every part of the header visible.
		headerView.setTvRight(R.string.edit);
		headerView.setAllVisible();
	}
	
	private void onIntensionCollectFrg(){
		headerView.setRightInVisible();
	}
	
}
