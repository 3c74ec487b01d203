package com.peltarel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.peltarel.model.ApkInfo;

/**
 * Version of the installed app, and of an apk file on disk, from the PackageManager.
 */
public class CurrentVersionUtils
{
    /**
     * versionCode of this app as installed.
     */
    public static int getVerCode(Context context) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * versionName of this app as installed, or "" when it cannot be read.
     */
    public static String getVerName(Context context)
    {
        try
        {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Version of the apk at path, or null when the file is missing or not a readable package.
     */
    public static ApkInfo getApkVersionOnFile(Context context, String path)
    {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null)
        {
            return null;
        }
        return new ApkInfo(info.versionCode);
    }
}
