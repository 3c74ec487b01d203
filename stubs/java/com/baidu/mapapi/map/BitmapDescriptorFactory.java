// Stand-in for the Baidu map SDK's marker image factory. Written from this app's calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory
{
    private BitmapDescriptorFactory()
    {
    }

    /** The resource is shown when the image is put on a map, so no Context is needed here. */
    public static BitmapDescriptor fromResource(int resId)
    {
        return new BitmapDescriptor(resId, null);
    }

    /** Draws the view, at its own measured size, into a bitmap. */
    public static BitmapDescriptor fromView(View view)
    {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(0, bitmap);
    }
}
