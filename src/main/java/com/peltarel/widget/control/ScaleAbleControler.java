package com.peltarel.widget.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltarel.fragment.FragmentVendorDetailOld;
import com.peltarel.widget.HeaderView;

/**
 * 下拉放大: on the vendor page, pulling the list down at its top makes the picture banner
 * (FragmentVendorDetailOld.mTopView) taller. On release the banner opens to its largest height
 * (onReachEnd) when pulled past a third of the way, else it goes back to its own height
 * (onReachStart); pushing up or scaleInAnimation() makes it small again.
 */
public class ScaleAbleControler {

    /** Told about the touches on the list and the banner height. */
    public interface ScaleListener {
        void onClickStart();

        void onClickEnd();

        /** The banner is at its largest height. */
        void onReachEnd();

        /** The banner is back at its own height. */
        void onReachStart();

        void onScale(int bannerMinHeight, int bannerMaxHeight, int variableHeight);
    }

    private static final long DURATION = 250;

    private final Context mContext;
    private View mBottomView;
    private ListView mListView;
    private ScaleListener mListener;
    private int mMinHeight = -1;
    private boolean mScaleSmallFlag = true;
    private boolean mScaling;
    private float mLastY = Float.NaN;
    private ValueAnimator mAnimator;

    public ScaleAbleControler(Context context) {
        mContext = context;
    }

    /**
     * Starts watching the list. bottomView stays visible below the opened banner; headerView is
     * the page's title bar.
     */
    public void init(Context context, View bottomView, ListView listView, HeaderView headerView) {
        mBottomView = bottomView;
        mListView = listView;
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onListTouch(event);
            }
        });
    }

    public void setScaleListener(ScaleListener listener) {
        mListener = listener;
    }

    /** True while the banner is at its own (small) height. */
    public boolean getScaleSmallFlag() {
        return mScaleSmallFlag;
    }

    /** Animates the banner back to its own height. */
    public void scaleInAnimation() {
        View banner = FragmentVendorDetailOld.mTopView;
        if (banner != null && mMinHeight >= 0) {
            animateTo(banner, mMinHeight);
        }
    }

    /**
     * Sets a centre-crop matrix on imageView so that its picture fills screenWidth x the height of
     * params (the banner's layout params).
     */
    public static void matrix(int screenWidth, ImageView imageView, ViewGroup.LayoutParams params) {
        Drawable drawable = imageView.getDrawable();
        int viewHeight = params != null && params.height > 0 ? params.height : imageView.getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewHeight <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = Math.max((float) screenWidth / dw, (float) viewHeight / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((screenWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    private boolean onListTouch(MotionEvent event) {
        View banner = FragmentVendorDetailOld.mTopView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (mListener != null) {
                    mListener.onClickStart();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (banner == null || Float.isNaN(mLastY)) {
                    mLastY = event.getY();
                    return false;
                }
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                if (mMinHeight < 0) {
                    mMinHeight = banner.getHeight();
                }
                int height = banner.getHeight();
                if (isListAtTop() && (dy > 0 || height > mMinHeight)) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    mScaling = true;
                    setBannerHeight(banner, height + (int) (dy > 0 ? dy / 2 : dy));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = Float.NaN;
                if (mListener != null) {
                    mListener.onClickEnd();
                }
                if (!mScaling || banner == null) {
                    return false;
                }
                mScaling = false;
                int max = maxHeight();
                animateTo(banner, banner.getHeight() > mMinHeight + (max - mMinHeight) / 3 ? max : mMinHeight);
                return true;
            default:
                return mScaling;
        }
    }

    private boolean isListAtTop() {
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
    }

    /** Largest banner height: the list's height less the bottom view's. */
    private int maxHeight() {
        int listHeight = mListView.getHeight() > 0 ? mListView.getHeight()
                : mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        int bottom = mBottomView != null ? mBottomView.getHeight() : 0;
        return Math.max(mMinHeight, listHeight - bottom);
    }

    private void setBannerHeight(View banner, int height) {
        int max = maxHeight();
        height = Math.max(mMinHeight, Math.min(max, height));
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = height;
        banner.setLayoutParams(params);
        mScaleSmallFlag = height <= mMinHeight;
        if (mListener != null) {
            mListener.onScale(mMinHeight, max, height);
        }
    }

    private void animateTo(final View banner, final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(banner.getHeight(), target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBannerHeight(banner, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled || mListener == null) {
                    return;
                }
                if (target <= mMinHeight) {
                    mListener.onReachStart();
                } else {
                    mListener.onReachEnd();
                }
            }
        });
        mAnimator.start();
    }
}
