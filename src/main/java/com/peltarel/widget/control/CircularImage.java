package com.peltarel.widget.control;

import android.content.Context;
import android.util.AttributeSet;

import com.peltarel.widget.CircleImageView;

/**
 * 圆形图片 of the buddy list: a CircleImageView.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
