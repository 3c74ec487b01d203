package com.peltarel.model;

/**
 * Version of an apk file on disk.
 */
public class ApkInfo
{
    private final int versionCode;

    public ApkInfo(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public int getVersionCode()
    {
        return versionCode;
    }
}
