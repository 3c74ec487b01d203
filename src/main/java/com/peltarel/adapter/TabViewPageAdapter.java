/*
 * Feeds a fixed list of fragments and a parallel title array to a ViewPager, with fragment i
 * titled titles[i]. The two notifyDataChange methods replace the titles and can append fragments
 * before notifying the pager.
 */
package com.peltarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peltarel.utils.ELog;

import java.util.List;

public class TabViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list itself, so appending in notifyDataChange also grows the list the
     * caller passed in.
     */
    private List<Fragment> fragments;
    private String[] titles;

    public TabViewPageAdapter(FragmentManager fm, List<Fragment> list, String[] title) {
        super(fm);
        fragments = list;
        titles = title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The title array must have at least as many entries as there are fragments, or this lookup
     * throws for the later pages.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Appends fragments and replaces the whole title array: with 2 fragments and 3 appended, the
     * new title array needs 5 entries.
     */
    public void notifyDataChange(List<Fragment> list, String[] title) {
        this.titles = title;
        ELog.d("TabViewPageAdapter", list.size() + "---" + fragments.size());
        fragments.addAll(list);
        ELog.d("TabViewPageAdapter", list.size() + "---" + fragments.size());
        notifyDataSetChanged();
    }

    public void notifyDataChange(String title[]) {
        this.titles = title;
        notifyDataSetChanged();
    }
}
