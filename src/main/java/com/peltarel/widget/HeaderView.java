package com.peltarel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltarel.view.R;

/**
 * 标题栏: a back button (id left) that finishes the Activity unless another listener is set, a
 * title in the middle, and on the right (id right) an image and/or a text (id tv_right), hidden
 * until one is set.
 */
public class HeaderView extends RelativeLayout {

    private ImageView ivLeft;
    private TextView tvMid;
    private View right;
    private ImageView ivRight;
    private TextView tvRight;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
        ivLeft = (ImageView) findViewById(R.id.left);
        tvMid = (TextView) findViewById(R.id.header_tv_mid);
        right = findViewById(R.id.right);
        ivRight = (ImageView) findViewById(R.id.header_iv_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#1f98ff"));
        }
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTvMidText(String text) {
        tvMid.setText(text);
    }

    public void setTvMidText(int resId) {
        tvMid.setText(resId);
    }

    public void setTvMidTextAndTextColor(int resId, int color) {
        tvMid.setText(resId);
        tvMid.setTextColor(color);
    }

    public void setTvMidVisibleAndTextAndTextColor(String text, int color) {
        tvMid.setVisibility(View.VISIBLE);
        tvMid.setText(text);
        tvMid.setTextColor(color);
    }

    public void setTvMidVisibleAndTextAndTextColor(int resId, int color) {
        setTvMidVisibleAndTextAndTextColor(getContext().getString(resId), color);
    }

    /** Replaces the default action of the back button (finishing the Activity). */
    public void setLeftOnClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setLeftImg(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setLeftVisible() {
        ivLeft.setVisibility(View.VISIBLE);
    }

    public void setLeftInVisible() {
        ivLeft.setVisibility(View.INVISIBLE);
    }

    /** Same as setLeftInVisible. */
    public void setLeftUnvisible() {
        setLeftInVisible();
    }

    /** Shows the text on the right. */
    public void setTvRight(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
    }

    public void setTvRight(int resId) {
        setTvRight(getContext().getString(resId));
    }

    /** Shows the image on the right. */
    public void setRightImageVisibleAndSrc(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
    }

    public void setRightInVisible() {
        right.setVisibility(View.INVISIBLE);
    }

    /** Shows both the back button and the right part. */
    public void setAllVisible() {
        ivLeft.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
    }

    public void setLayoutBg(int color) {
        setBackgroundColor(color);
    }

    /** Background from a drawable resource. */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }
}
