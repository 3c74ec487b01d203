// Stand-in for the Baidu map SDK's marker image: a drawable resource or a bitmap. Written from
// this app's calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor
{
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap)
    {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** Shows this image in the given view. */
    void showIn(ImageView view)
    {
        if (bitmap != null)
        {
            view.setImageBitmap(bitmap);
        }
        else if (resId != 0)
        {
            view.setImageResource(resId);
        }
    }

    public void recycle()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
