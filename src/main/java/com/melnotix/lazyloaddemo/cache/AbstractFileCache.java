package com.melnotix.lazyloaddemo.cache;

import android.content.Context;

import com.melnotix.lazyloaddemo.util.FileHelper;

/**
 * 文件缓存基类: a subclass names the cache folder (getCacheDir) and the file of each image url
 * (getSavePath). The folder is created when the cache is made.
 */
public abstract class AbstractFileCache {

    public AbstractFileCache(Context context) {
        FileHelper.createDirectory(getCacheDir(context));
    }

    /** Full path of the file that caches the image of imgUrl. */
    public abstract String getSavePath(String imgUrl);

    /** Folder of this cache. */
    public abstract String getCacheDir(Context context);
}
