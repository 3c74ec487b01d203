// Stand-in for the PullToRefresh library (PullToRefreshAdapterViewBase): the pull-to-refresh
// wrapper of a list or grid, with its adapter, item clicks, scroll listener and empty view.
// Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
{
    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context)
    {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter)
    {
        getRefreshableView().setAdapter(adapter);
    }

    /** Positions are those of the wrapped view, its header views included. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * Moves the view (taken from its parent, if any) over the list; the list shows it while its
     * adapter is empty.
     */
    public void setEmptyView(View emptyView)
    {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (mEmptyView != null && mEmptyView.getParent() == wrapper)
        {
            wrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null)
        {
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(emptyView);
            }
            wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getAdapter().isEmpty() || view.getChildCount() == 0)
        {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        T view = getRefreshableView();
        if (view.getAdapter() == null || view.getAdapter().isEmpty() || view.getChildCount() == 0)
        {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == view.getCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
