package com.peltarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 点赞的心: shows its picture, or, when it has none, a red heart filling the view.
 */
public class HeartImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public HeartImageView(Context context) {
        super(context);
    }

    public HeartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        mPath.reset();
        mPath.moveTo(left + w / 2, top + h * 0.3f);
        mPath.cubicTo(left + w * 0.5f, top, left, top, left, top + h * 0.35f);
        mPath.cubicTo(left, top + h * 0.6f, left + w * 0.3f, top + h * 0.75f, left + w / 2, top + h);
        mPath.cubicTo(left + w * 0.7f, top + h * 0.75f, left + w, top + h * 0.6f, left + w, top + h * 0.35f);
        mPath.cubicTo(left + w, top, left + w * 0.5f, top, left + w / 2, top + h * 0.3f);
        mPath.close();
        mPaint.setColor(Color.parseColor("#ff4c5c"));
        canvas.drawPath(mPath, mPaint);
    }
}
