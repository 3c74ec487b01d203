/*
 * Maps image URLs to cache file paths. Files go in a named subfolder of the external cache
 * directory when storage is mounted or not removable and that directory exists, or of the internal
 * cache otherwise.
 */
package com.melnotix.lazyloaddemo.cache;

import android.content.Context;
import android.os.Environment;

import com.peltarel.utils.Util;
import com.melnotix.lazyloaddemo.util.FileManager;

import java.io.File;

/**
 * SD卡缓存控制类
 * 
 */
public class FileCache extends AbstractFileCache {
	// 缓存文件名称
	private String fileName = "melnotix";

	private Context mContext;

	public FileCache(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * cacheName replaces the default subfolder name.
	 */
	public FileCache(Context context, String cacheName) {
		super(context);
		mContext = context;
		this.fileName = cacheName;
	}

	@Override
	public String getSavePath(String imgUrl) {
		// The URL's hash code names the file, so URLs with equal hashes share one path; negative
		// hashes keep their minus sign.
		String filename = String.valueOf(imgUrl.hashCode());
		final String cachePath;
		boolean isCanUse = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Util.isExternalStorageRemovable();
		File externalCacheDir = Util.getExternalCacheDir(mContext);
		// 外部缓存目录不可用时退回应用内部缓存目录
		if (isCanUse && externalCacheDir != null) {

			cachePath = externalCacheDir.getPath();

		} else {
			cachePath = mContext.getCacheDir().getPath();
		}
		// Only the path is built here; no folder or file is created.
		File f = new File(cachePath + File.separator + fileName + File.separator + filename);
		return f.getAbsolutePath();
	}

	@Override
	public String getCacheDir(Context context) {
		// Delegates to FileManager and does not use fileName.
		return FileManager.getSaveFilePath(context);
	}

}
