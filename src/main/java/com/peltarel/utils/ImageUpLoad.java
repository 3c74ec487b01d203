package com.peltarel.utils;

import android.content.Context;

import java.io.File;

/**
 * Where pictures are staged before an upload.
 */
public class ImageUpLoad
{
    /**
     * Path of a temporary file named name in the app's cache folder (external when available).
     */
    public static String getTempPath(Context context, String name)
    {
        File dir = context.getExternalCacheDir();
        if (dir == null)
        {
            dir = context.getCacheDir();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
