// Stand-in for ViewPagerIndicator (com.viewpagerindicator.TabPageIndicator): a row of tab texts
// over a ViewPager, made from the adapter's page titles. A tap on a tab shows its page; a page
// change selects its tab and is passed on to the listener. Plain look, no styled attributes.
// Written from this app's calls.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
    private static final int COLOR_SELECTED = Color.rgb(0x48, 0xD3, 0x52);
    private static final int COLOR_NORMAL = Color.DKGRAY;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    private final OnClickListener mTabClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context)
    {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs share the whole width; many scroll.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds to the pager (which must have its adapter) and makes one tab per page. */
    public void setViewPager(ViewPager viewPager)
    {
        if (viewPager.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have an adapter");
        }
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        mSelectedIndex = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Remakes the tabs from the adapter's pages. */
    public void notifyDataSetChanged()
    {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            tab.setTag(i);
            tab.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(Math.min(mSelectedIndex, adapter.getCount() - 1));
        requestLayout();
    }

    public void setCurrentItem(int item)
    {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    /** Marks the tab of the page and scrolls it into the middle. */
    private void selectTab(int index)
    {
        mSelectedIndex = index;
        for (int i = 0; i < mTabLayout.getChildCount(); i++)
        {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected)
            {
                final View selectedTab = tab;
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (mListener != null)
        {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        selectTab(position);
        if (mListener != null)
        {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (mListener != null)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
