package com.peltarel.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片处理: decoding pictures to a bounded size and weight, cropping and scaling bitmaps.
 */
public class Bimp {

    /**
     * Decodes a picture from file, data or path (the first that is not null), sampled down to fit
     * maxWidth x maxHeight, then made to weigh at most maxKb as a JPEG (maxKb <= 0: no limit).
     * Null when nothing can be decoded.
     */
    public static Bitmap revitionImage(File file, byte[] data, String path, int maxWidth, int maxHeight, int maxKb) {
        if (file != null) {
            path = file.getAbsolutePath();
            data = null;
        }
        if (data == null && path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(data, path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(data, path, options);
        if (bitmap == null || maxKb <= 0) {
            return bitmap;
        }
        Bitmap small = revitionImageSize(bitmap, maxKb);
        if (small != bitmap) {
            bitmap.recycle();
        }
        return small;
    }

    private static Bitmap decode(byte[] data, String path, BitmapFactory.Options options) {
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy of bitmap that weighs at most maxKb as a JPEG: the quality goes down first, then the
     * size. The bitmap itself is returned when it is already light enough; it is never recycled.
     */
    public static Bitmap revitionImageSize(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (out.size() / 1024 <= maxKb) {
            return bitmap;
        }
        Bitmap current = bitmap;
        int quality = 90;
        while (true) {
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() / 1024 <= maxKb || current.getWidth() <= 16 || current.getHeight() <= 16) {
                break;
            }
            if (quality > 50) {
                quality -= 10;
            } else {
                Bitmap smaller = zoomImage(current, current.getWidth() * 3 / 4, current.getHeight() * 3 / 4);
                if (current != bitmap) {
                    current.recycle();
                }
                current = smaller;
            }
        }
        byte[] bytes = out.toByteArray();
        if (current != bitmap) {
            current.recycle();
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The top-left width x height part of bitmap (each side at most the bitmap's). */
    public static Bitmap topXYScaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()),
                Math.min(height, bitmap.getHeight()));
    }

    /** bitmap scaled to exactly width x height. */
    public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Draws the drawable (a GifDrawable shows its current frame) into a bitmap of its own size. */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect old = new android.graphics.Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
