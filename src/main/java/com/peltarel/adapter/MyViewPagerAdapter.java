package com.peltarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the main screen: one page per fragment of the given list, in list order.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter
{
	private ArrayList<Fragment> mFragments;

	public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments)
	{
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return mFragments.get(position);
	}

	@Override
	public int getCount()
	{
		return mFragments == null ? 0 : mFragments.size();
	}
}
