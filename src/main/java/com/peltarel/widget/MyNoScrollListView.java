package com.peltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Main list of the vendor page: it scrolls (its scroll listener loads more rows), but shows no
 * over-scroll effect, since a pull down at its top enlarges the banner (ScaleAbleControler).
 */
public class MyNoScrollListView extends ListView {

    public MyNoScrollListView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public MyNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public MyNoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
