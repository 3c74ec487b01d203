/*
 * Shows a loading indicator: it inflates a layout holding an image and a message, starts an
 * animation on the image when built, and sends image visibility and text changes through a Handler
 * so they are applied on the thread that built the view. The loading flag is only stored and
 * returned for callers; nothing here reads it.
 */
package com.peltarel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltarel.view.R;

/**
 * @className: LoadingView
 */
public class LoadingView extends LinearLayout {

    /**
     * Values for Message.what that tell handleMessage whether to change the image visibility or
     * the message text.
     */
    private final static int UPDATE_IMAGEVIEW = 1;
    private final static int UPDATE_TEXTVIEW = 2;
    private ImageView imageView;
    private TextView textView;
    private boolean isLoading = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.loading_item, this, true);
        imageView = (ImageView) this.findViewById(R.id.iv_loading);
        textView = (TextView) this.findViewById(R.id.tv_loading_msg);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        //加载动画文件并播放
        imageView.startAnimation(animation);
    }

    /**
     * Created without a Looper, it binds to the constructing thread's looper, so setters called
     * from other threads post their work back there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_IMAGEVIEW:
                    LoadingView.this.imageView.setVisibility(msg.arg1);
                    break;

                case UPDATE_TEXTVIEW:
                    LoadingView.this.textView.setText(((String) msg.obj));
                    break;

                default:
                    break;
            }
        }
    };

    public void setImageViewVisibility(int visibility) {
        Message msg = mHandler.obtainMessage();
        // Visibility travels in arg1 and is passed unchanged to setVisibility; the change only
        // happens later, when the message is handled.
        msg.arg1 = visibility;
        msg.what = UPDATE_IMAGEVIEW;
        mHandler.sendMessage(msg);
    }

    public void setTextContent(String contentStr) {
        Message msg = mHandler.obtainMessage();
        msg.obj = contentStr;
        msg.what = UPDATE_TEXTVIEW;
        mHandler.sendMessage(msg);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
