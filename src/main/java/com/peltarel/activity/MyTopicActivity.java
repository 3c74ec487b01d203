/*
 * Shows the user's topics in two tabs, each a MyTopicFragment that learns which list to show from
 * its "t" argument. getData fills myTopicFrg before initView hands that list and the titles to the
 * pager adapter and ties the tab indicator to the pager. A click on the header's left view
 * finishes the activity.
 */
package com.peltarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peltarel.adapter.TabViewPageAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.MyTopicFragment;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyTopicActivity extends BaseActivity implements View.OnClickListener {
    
    private TabPageIndicator indicator;
    private ViewPager pager;
    private TabViewPageAdapter tabViewPageAdapter;
    /**
     * Titles are matched to myTopicFrg by index, so this order must follow the order in which
     * getData adds the fragments.
     */
    private String[] titles = {"我发起的","我参与的"};
    private List<Fragment> myTopicFrg = new ArrayList<Fragment>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_topic);
	setTheme(R.style.StyledIndicators);
	
	getData();
	initView();
    }
    
    @Override
    protected void initView() {
	HeaderView headerView = (HeaderView) findViewById(R.id.header_mytopic);
	headerView.setTvMidVisibleAndTextAndTextColor(R.string.mytopics, Color.WHITE);
	headerView.setLeftOnClickListener(this);
	pager = (ViewPager) findViewById(R.id.pager);
	indicator = (TabPageIndicator) findViewById(R.id.indicator_mytopic);
	tabViewPageAdapter = new TabViewPageAdapter(getSupportFragmentManager(), myTopicFrg, titles);
	pager.setAdapter(tabViewPageAdapter);
	indicator.setViewPager(pager);
    }

    @Override
    protected void getData() {
	MyTopicFragment myTopicFragment = new MyTopicFragment();
	Bundle args = new Bundle();
	// "t" is "1" for the first tab and "2" for the second.
	args.putString("t", "1");
	myTopicFragment.setArguments(args);
	myTopicFrg.add(myTopicFragment);
	
	
	Bundle args1 = new Bundle();
	args1.putString("t", "2");
	MyTopicFragment myTopicFragment1 = new MyTopicFragment();
	myTopicFragment1.setArguments(args1);
	myTopicFrg.add(myTopicFragment1);
	
    }

    @Override
    public void onClick(View v) {
	// Only the header's left view has this listener, so the view passed in is not checked.
	this.finish();
    }
}
