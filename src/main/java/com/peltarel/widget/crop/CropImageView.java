package com.peltarel.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片: shows a bitmap fitted in the view with a crop frame over it. Dragging inside the frame
 * moves it, dragging near a corner resizes it (keeping the aspect ratio when it is fixed).
 * getCroppedImage() returns the part of the bitmap inside the frame.
 */
public class CropImageView extends ImageView {

    /** Guidelines: never, while touching, always. */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final RectF mFrame = new RectF();
    private int mAspectX = 1;
    private int mAspectY = 1;
    private boolean mFixedAspectRatio;
    private int mGuidelines = GUIDELINES_ON_TOUCH;
    private boolean mTouching;
    /** Corner being dragged (0..3 clockwise from top-left), or -1 when moving the frame. */
    private int mCorner = -1;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
        mShadePaint.setColor(Color.argb(140, 0, 0, 0));
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectX = aspectRatioX;
            mAspectY = aspectRatioY;
            resetFrame();
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        resetFrame();
    }

    /** GUIDELINES_OFF, GUIDELINES_ON_TOUCH or GUIDELINES_ON. */
    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mFrame != null) {
            resetFrame();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFrame.setEmpty();
        invalidate();
    }

    /** Where the bitmap is drawn, in view coordinates. */
    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF();
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(bounds);
            bounds.offset(getPaddingLeft(), getPaddingTop());
        }
        return bounds;
    }

    /** Puts the frame in the middle of the picture: 80% of it, with the aspect ratio if fixed. */
    private void resetFrame() {
        RectF image = imageBounds();
        if (image.isEmpty() || getWidth() == 0) {
            mFrame.setEmpty();
            invalidate();
            return;
        }
        float w = image.width() * 0.8f;
        float h = image.height() * 0.8f;
        if (mFixedAspectRatio) {
            if (w * mAspectY > h * mAspectX) {
                w = h * mAspectX / mAspectY;
            } else {
                h = w * mAspectY / mAspectX;
            }
        }
        mFrame.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            resetFrame();
            if (mFrame.isEmpty()) {
                return;
            }
        }
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageBounds(), Path.Direction.CW);
        shade.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(shade, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
        if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mTouching)) {
            float w3 = mFrame.width() / 3;
            float h3 = mFrame.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mFrame.left + w3 * i, mFrame.top, mFrame.left + w3 * i, mFrame.bottom, mFramePaint);
                canvas.drawLine(mFrame.left, mFrame.top + h3 * i, mFrame.right, mFrame.top + h3 * i, mFramePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mCorner = cornerAt(x, y);
                if (mCorner < 0 && !mFrame.contains(x, y)) {
                    mTouching = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCorner < 0) {
                    moveFrame(x - mLastX, y - mLastY);
                } else {
                    resizeFrame(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        getParent().requestDisallowInterceptTouchEvent(mTouching);
        invalidate();
        return true;
    }

    private int cornerAt(float x, float y) {
        float slop = getResources().getDisplayMetrics().density * 24;
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                {mFrame.right, mFrame.bottom}, {mFrame.left, mFrame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) {
                return i;
            }
        }
        return -1;
    }

    private void moveFrame(float dx, float dy) {
        RectF image = imageBounds();
        dx = Math.max(image.left - mFrame.left, Math.min(image.right - mFrame.right, dx));
        dy = Math.max(image.top - mFrame.top, Math.min(image.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /** Moves the dragged corner to x, y; the opposite corner stays. */
    private void resizeFrame(float x, float y) {
        RectF image = imageBounds();
        float minSize = getResources().getDisplayMetrics().density * 40;
        float fixedX = (mCorner == 0 || mCorner == 3) ? mFrame.right : mFrame.left;
        float fixedY = (mCorner == 0 || mCorner == 1) ? mFrame.bottom : mFrame.top;
        x = Math.max(image.left, Math.min(image.right, x));
        y = Math.max(image.top, Math.min(image.bottom, y));
        float w = Math.max(minSize, Math.abs(x - fixedX));
        float h = Math.max(minSize, Math.abs(y - fixedY));
        if (mFixedAspectRatio) {
            h = w * mAspectY / mAspectX;
            float maxH = (fixedY == mFrame.bottom) ? fixedY - image.top : image.bottom - fixedY;
            if (h > maxH) {
                h = maxH;
                w = h * mAspectX / mAspectY;
            }
        }
        float left = fixedX == mFrame.right ? fixedX - w : fixedX;
        float top = fixedY == mFrame.bottom ? fixedY - h : fixedY;
        RectF frame = new RectF(left, top, left + w, top + h);
        if (image.contains(frame)) {
            mFrame.set(frame);
        }
    }

    /** The part of the bitmap inside the frame (the whole bitmap when there is no frame yet). */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (mFrame.isEmpty()) {
            return bitmap.copy(bitmap.getConfig(), false);
        }
        RectF frame = new RectF(mFrame);
        frame.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(frame);
        float sx = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
        float sy = (float) bitmap.getHeight() / drawable.getIntrinsicHeight();
        int left = Math.max(0, Math.round(frame.left * sx));
        int top = Math.max(0, Math.round(frame.top * sy));
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() * sx));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() * sy));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
        // the caller recycles the result, so it must never be the bitmap on show
        return cropped == bitmap ? bitmap.copy(bitmap.getConfig(), false) : cropped;
    }
}
