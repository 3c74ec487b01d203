// Stand-in for the Baidu map SDK's map view, a renderer: a plain FrameLayout that holds the
// markers and info window of its BaiduMap. Written from this app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context)
    {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    public void onDestroy()
    {
        removeAllViews();
    }
}
