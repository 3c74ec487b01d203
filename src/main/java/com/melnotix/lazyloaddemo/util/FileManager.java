/*
 * Builds cache directory paths, preferring the external cache directory and falling back to the
 * internal one. Both overloads pick the base directory the same way and differ only in the fixed
 * subdirectory name they append.
 */
package com.melnotix.lazyloaddemo.util;

import android.content.Context;
import android.os.Environment;

import com.peltarel.utils.Util;

import java.io.File;

/**
 * 文件管理类
 *
 * @ClassName: FileManager
 */
public class FileManager {

    /**
     * 文件保存路径
     */
    public static String getSaveFilePath(Context context) {
        // External storage counts as usable when its state is MEDIA_MOUNTED or when
        // Util.isExternalStorageRemovable() returns false.
        boolean isCanUse = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Util.isExternalStorageRemovable();

        File downloadPath = Util.getExternalCacheDir(context);
        // A null external directory also falls back to context.getCacheDir().
        String cachePath = (isCanUse && downloadPath != null) ? downloadPath.getPath() : context.getCacheDir().getPath();

        return cachePath + File.separator + "melnotix";
    }

    /**
     * 文件保存路径
     */
    public static String getSaveFilePath(Context context, String name) {
        // Same base directory choice as above, but this overload returns the "melnotix_b"
        // subdirectory.
        boolean isCanUse = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Util.isExternalStorageRemovable();

        File downloadPath = Util.getExternalCacheDir(context);
        String cachePath = (isCanUse && downloadPath != null) ? downloadPath.getPath() : context.getCacheDir().getPath();

        return cachePath + File.separator + "melnotix_b";
    }
}
