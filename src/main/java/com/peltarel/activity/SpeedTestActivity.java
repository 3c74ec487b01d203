/*
 * Hosts the Wi-Fi speed test screen by placing a WifiSpeedFragment in the shared container layout.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.view.View;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.WifiSpeedFragment;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

/**
 * Description:测速activity
 */
public class SpeedTestActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		initView();
	}

	@Override
	protected void initView() 
	{
		HeaderView headerView = (HeaderView) findViewById(R.id.title_activity_container);
		headerView.setTvMidText("测速");
		// The title is set and then the header is hidden, so the fragment supplies whatever
		// heading the screen shows.
		headerView.setVisibility(View.GONE);
		// The fragment fills the ll_activity_container area of activity_container.
		UILauncherUtil.getIntance().addFragment(new WifiSpeedFragment(), R.id.ll_activity_container, this);
	}

	@Override
	protected void getData() 
	{

	}

}
