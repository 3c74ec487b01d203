package com.peltarel.widget.scaleableimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: when zoomable, a pinch zooms the picture (1x to 3x), a double tap switches between
 * 1x and 2x and a drag moves the zoomed picture. A single tap calls the single-click listener.
 * The zoom is applied on top of the matrix the picture had when zooming began.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    /** Off until setZoomable(true); the vendor banner turns it on only when opened. */
    private boolean mZoomable = false;
    private float mScale = 1f;
    /** Matrix of the picture at 1x; null until a zoom begins or a matrix is set. */
    private Matrix mBaseMatrix;
    /** Zoom on top of the base matrix; null while ImageView's constructor runs. */
    private Matrix mZoomMatrix = new Matrix();
    private ScaleType mScaleTypeBeforeZoom;
    private boolean mApplying;
    private OnClickListener mSingleClickListener;
    private final GestureDetector mGesture;
    private final ScaleGestureDetector mScaleGesture;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleClickListener != null) {
                    mSingleClickListener.onClick(PhotoView.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomable) {
                    return false;
                }
                zoomTo(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mZoomable || mScale <= 1f) {
                    return false;
                }
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        mScaleGesture = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                zoomBy(target / mScale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Zooms to scale (1 = the picture as it was before zooming) around the point focusX, focusY. */
    public void zoomTo(float scale, float focusX, float focusY) {
        if (scale <= 1f) {
            mScale = 1f;
            mZoomMatrix.reset();
            if (mBaseMatrix != null) {
                apply();
            }
            return;
        }
        zoomBy(scale / mScale, focusX, focusY);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (mBaseMatrix == null) {
            mBaseMatrix = new Matrix(getImageMatrix());
            mScaleTypeBeforeZoom = getScaleType();
        }
        mScale *= factor;
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        if (mScale <= 1f) {
            mScale = 1f;
            mZoomMatrix.reset();
        }
        apply();
    }

    private void apply() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mZoomMatrix);
        mApplying = true;
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        mApplying = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
    }

    /** A matrix set from outside becomes the 1x matrix, and the zoom starts again. */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (!mApplying && mZoomMatrix != null) {
            mBaseMatrix = new Matrix(matrix);
            mScaleTypeBeforeZoom = null;
            mScale = 1f;
            mZoomMatrix.reset();
        }
    }

    /** A new picture drops the zoom and the scale type goes back to the one before zooming. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mZoomMatrix != null) {
            if (mScaleTypeBeforeZoom != null) {
                setScaleType(mScaleTypeBeforeZoom);
                mBaseMatrix = null;
                mScaleTypeBeforeZoom = null;
            } else if (mBaseMatrix != null && mScale > 1f) {
                super.setImageMatrix(mBaseMatrix);
            }
            mScale = 1f;
            mZoomMatrix.reset();
        }
        super.setImageDrawable(drawable);
    }

    public boolean canZoom() {
        return mZoomable;
    }

    /** Switching zoom off also goes back to 1x. */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable && mScale > 1f) {
            zoomTo(1f, 0, 0);
        }
    }

    public void setOnSingleClickListener(OnClickListener listener) {
        mSingleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomable && mSingleClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (mZoomable && getDrawable() != null) {
            mScaleGesture.onTouchEvent(event);
        }
        mGesture.onTouchEvent(event);
        return true;
    }
}
