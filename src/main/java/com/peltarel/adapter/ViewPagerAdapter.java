package com.peltarel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views: page i shows views.get(i).
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private List<View> mViews;

	public ViewPagerAdapter(List<View> views)
	{
		mViews = views;
	}

	@Override
	public int getCount()
	{
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mViews.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
