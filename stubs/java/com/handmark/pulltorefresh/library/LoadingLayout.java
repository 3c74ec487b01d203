// Stand-in for the PullToRefresh library: the header/footer shown while pulling or refreshing,
// plain text with no animation. Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two text lines (state label and last-updated label); zero height while hidden.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout
{
    private static final int HIDDEN = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final TextView mLabel;
    private final TextView mSubLabel;
    private final int mPadding;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel = "正在加载...";
    private int mState = HIDDEN;

    LoadingLayout(Context context, boolean header)
    {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mPullLabel = header ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = header ? "松开刷新" : "松开加载";
        mLabel = new TextView(context);
        mLabel.setTextSize(14);
        mLabel.setTextColor(Color.DKGRAY);
        mSubLabel = new TextView(context);
        mSubLabel.setTextSize(12);
        mSubLabel.setTextColor(Color.GRAY);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSubLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        show(HIDDEN);
    }

    /** Shows the label of the given state, or collapses the layout for HIDDEN. */
    private void show(int state)
    {
        mState = state;
        boolean visible = state != HIDDEN;
        setPadding(0, visible ? mPadding : 0, 0, visible ? mPadding : 0);
        mLabel.setText(state == PULL ? mPullLabel : state == RELEASE ? mReleaseLabel : mRefreshingLabel);
        mLabel.setVisibility(visible ? VISIBLE : GONE);
        mSubLabel.setVisibility(visible && !TextUtils.isEmpty(mSubLabel.getText()) ? VISIBLE : GONE);
    }

    void hide()
    {
        show(HIDDEN);
    }

    void showPull()
    {
        show(PULL);
    }

    void showRelease()
    {
        show(RELEASE);
    }

    void showRefreshing()
    {
        show(REFRESHING);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel)
    {
        mPullLabel = pullLabel;
        show(mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel)
    {
        mRefreshingLabel = refreshingLabel;
        show(mState);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label)
    {
        mSubLabel.setText(label);
        show(mState);
    }
}
