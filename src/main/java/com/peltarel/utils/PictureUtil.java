package com.peltarel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photos on disk: camera files, scaled decoding, EXIF rotation, Base64 upload text and saving.
 */
public class PictureUtil
{
    /** Longest edges getSmallBitmap decodes to, at most. */
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;
    /** JPEG quality of bitmapToString(String). */
    private static final int DEFAULT_QUALITY = 40;

    /**
     * Folder of the app's camera and cropped pictures; settings clears it as a whole.
     */
    public static File getAlbumDir()
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "melnotix/picture");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new empty file in the album folder named after the current time, e.g.
     * IMG_20150101_120000.jpg.
     */
    public static File createImageFile() throws IOException
    {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(getAlbumDir(), "IMG_" + time + ".jpg");
        file.createNewFile();
        return file;
    }

    /**
     * Decodes the picture subsampled by a power of two so that it fits about 480 x 800; null when it
     * cannot be decoded.
     */
    public static Bitmap getSmallBitmap(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= SMALL_WIDTH && options.outHeight / (sample * 2) >= SMALL_HEIGHT)
        {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture as Base64 text of a JPEG at quality 40.
     */
    public static String bitmapToString(String path)
    {
        return bitmapToString(path, DEFAULT_QUALITY);
    }

    /**
     * The picture, decoded small and turned upright, as Base64 text of a JPEG at the given quality
     * (0-100); "" when it cannot be decoded.
     */
    public static String bitmapToString(String path, int quality)
    {
        Bitmap bitmap = getSmallBitmap(path);
        if (bitmap == null)
        {
            return "";
        }
        int degree = readPictureDegree(path);
        if (degree != 0)
        {
            bitmap = rotatePicture(bitmap, degree);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Clockwise rotation recorded in the picture's EXIF data: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path)
    {
        try
        {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A copy of the bitmap rotated clockwise by degree.
     */
    public static Bitmap rotatePicture(Bitmap bitmap, int degree)
    {
        if (bitmap == null)
        {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as melnotix/img/name on external storage (PNG when the name ends in .png,
     * else JPEG) and tells the user where, or that it failed.
     */
    public static boolean saveBitmap(String name, Bitmap bitmap)
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "melnotix/img");
        File file = new File(dir, name);
        boolean png = name.toLowerCase(Locale.US).endsWith(".png");
        FileOutputStream out = null;
        boolean saved = false;
        try
        {
            dir.mkdirs();
            out = new FileOutputStream(file);
            saved = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException e)
                {
                    saved = false;
                }
            }
        }
        ToastUtil.showLong(saved ? "图片已保存到" + file.getAbsolutePath() : "图片保存失败");
        return saved;
    }
}
