// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase): a
// vertical LinearLayout wrapping a refreshable view. Dragging down while that view is at its top
// starts a pull-down refresh, dragging up at its bottom a pull-up one, as the Mode allows; the
// listener is called and the refresh lasts until onRefreshComplete(). No animations.
// Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    /** Which pulls start a refresh. */
    public enum Mode
    {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd()
        {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a refresh from either end. */
    public interface OnRefreshListener<V extends View>
    {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end the refresh was pulled from. */
    public interface OnRefreshListener2<V extends View>
    {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel counts for 1/FRICTION of the pull. */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    /** Pull distance (px) past which releasing starts the refresh. */
    private final float mReleaseDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mInitialY;
    /** 1 while pulling from the start, -1 from the end, 0 when not pulling. */
    private int mPullDirection;

    public PullToRefreshBase(Context context)
    {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = 40 * context.getResources().getDisplayMetrics().density;
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        // The XML attributes are shared, but showing or hiding is this widget's job alone.
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addLoadingLayouts(mHeaderLayout, mFooterLayout);
    }

    /** Makes the wrapped view; {@code attrs} are those of this widget's XML tag. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the header above and the footer below the wrapped view. */
    protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer)
    {
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The frame holding the wrapped view (and an empty view, if any). */
    protected FrameLayout getRefreshableViewWrapper()
    {
        return mRefreshableViewWrapper;
    }

    /** Children declared inside this widget in XML go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if (!(mRefreshableView instanceof ViewGroup))
        {
            throw new UnsupportedOperationException("the refreshable view cannot hold children");
        }
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public T getRefreshableView()
    {
        return mRefreshableView;
    }

    public void setMode(Mode mode)
    {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Sets the labels of both the header and the footer. */
    public ILoadingLayout getLoadingLayoutProxy()
    {
        return new ILoadingLayout()
        {
            @Override
            public void setPullLabel(CharSequence pullLabel)
            {
                mHeaderLayout.setPullLabel(pullLabel);
                mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel)
            {
                mHeaderLayout.setRefreshingLabel(refreshingLabel);
                mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label)
            {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public boolean isRefreshing()
    {
        return mRefreshing;
    }

    /** Starts a refresh as if pulled down, showing the header, and calls the listener. */
    public void setAutoRefreshing()
    {
        startRefresh(true);
    }

    /** Ends the refresh state and hides the header and footer. */
    public void onRefreshComplete()
    {
        mRefreshing = false;
        mPullDirection = 0;
        mHeaderLayout.hide();
        mFooterLayout.hide();
    }

    private void startRefresh(boolean fromStart)
    {
        mRefreshing = true;
        mPullDirection = 0;
        (fromStart ? mFooterLayout : mHeaderLayout).hide();
        (fromStart ? mHeaderLayout : mFooterLayout).showRefreshing();
        if (mOnRefreshListener2 != null)
        {
            if (fromStart)
            {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
            else
            {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
        else if (mOnRefreshListener != null)
        {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** Begins a pull once the finger has moved past the touch slop from an end the view rests at. */
    private void checkPullStart(float y)
    {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart())
        {
            mPullDirection = 1;
            mInitialY = y;
        }
        else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd())
        {
            mPullDirection = -1;
            mInitialY = y;
        }
        else if (Math.abs(dy) > mTouchSlop)
        {
            // The wrapped view scrolls instead; a pull counts from where it reaches its end.
            mInitialY = y;
        }
    }

    private boolean canPull()
    {
        return !mRefreshing && mMode != Mode.DISABLED && isEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (!canPull())
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == 0)
                {
                    checkPullStart(event.getY());
                }
                break;
            default:
                break;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!canPull())
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == 0)
                {
                    checkPullStart(event.getY());
                }
                if (mPullDirection != 0)
                {
                    LoadingLayout layout = mPullDirection > 0 ? mHeaderLayout : mFooterLayout;
                    if (pullDistance(event.getY()) >= mReleaseDistance)
                    {
                        layout.showRelease();
                    }
                    else
                    {
                        layout.showPull();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDirection != 0)
                {
                    boolean fromStart = mPullDirection > 0;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && pullDistance(event.getY()) >= mReleaseDistance)
                    {
                        startRefresh(fromStart);
                    }
                    else
                    {
                        onRefreshComplete();
                    }
                }
                mPullDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private float pullDistance(float y)
    {
        return Math.max(0f, mPullDirection * (y - mInitialY) / FRICTION);
    }
}
