package com.peltarel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Small in-memory bitmap operations.
 */
public class BitmapUtil
{
    /** Factor applied by scaleBitmap. */
    private static final float SCALE = 0.5f;

    /**
     * The bitmap as JPEG bytes at full quality.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap scaled to width x height. A size that is not positive (a view not laid out yet)
     * returns the bitmap unchanged.
     */
    public static Bitmap zoomInBitmap(Bitmap bitmap, int width, int height)
    {
        if (bitmap == null || width <= 0 || height <= 0)
        {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A circle cut from the centre of the bitmap, its diameter the shorter side.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap)
    {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The bitmap at half its width and height (at least 1 px each).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap)
    {
        int width = Math.max(1, Math.round(bitmap.getWidth() * SCALE));
        int height = Math.max(1, Math.round(bitmap.getHeight() * SCALE));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
