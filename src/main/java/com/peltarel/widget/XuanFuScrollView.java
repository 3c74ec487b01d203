/*
 * Reports the vertical scroll offset to a listener on every touch event and, once the finger
 * lifts, keeps polling getScrollY until it stops changing, so fling movement is reported too.
 * lastScrollY is shared between the touch handler and the polling handler.
 */
package com.peltarel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * @className: XuanFuScrollView
 * @ToDo: 监听scrollview 滑动的距离
 */
public class XuanFuScrollView extends ScrollView {
    private int lastScrollY;
    /**
     * Each message reads the offset once and reposts itself 5 ms later only while it differs from
     * lastScrollY, so the chain stops at the first unchanged reading, which is still passed to the
     * listener.
     */
    private Handler handler = new Handler() {           //此类是用来处理子线程与主线程之间的多线程间通信的机制，相信我们在编写程序的过程中经常需要处理多线程间的通信，而handler是处理多线程间通信的最有用的方式。
        @Override
        public void handleMessage(Message msg) {
            int scrollY = XuanFuScrollView.this.getScrollY();
            // 此时的距离和上面记录的距离不相等，即scrollview仍在滚动，继续延时检查
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }
    };


    public XuanFuScrollView(Context context) {
        super(context, null);
    }

    public XuanFuScrollView(Context context, AttributeSet attrs) {

        super(context, attrs, 0);
    }

    public XuanFuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 滚动方法
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;// 回调

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    // 触摸时去执行监听
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // The assignment records the baseline for polling, but only when a listener is set.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }
        // Only ACTION_UP starts polling; if the view moved during the 20 ms delay the first check
        // keeps polling, otherwise it reports once and stops.
        switch (ev.getAction()) {
            //当屏幕触碰结束，执行监听事件
            case MotionEvent.ACTION_UP:
                //延迟20毫秒时间   结束scrollview 更新UI
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

}
