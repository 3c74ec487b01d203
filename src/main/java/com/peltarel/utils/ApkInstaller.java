/*
 * Copies an APK bundled in the app's assets to the app cache directory and opens the system
 * package installer on it. installFromAssets writes the asset with writeStreamToFile, then calls
 * installApk only if the copy succeeded. getSaveFilePath chooses a save directory: it returns the
 * path from getExternalCacheDir when external storage is usable and falls back to the internal
 * cache otherwise.
 */
package com.peltarel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * App安装
 *
 */
public class ApkInstaller {


	/**
	 * 获得sd卡目录
	 * @return
	 */
	public static String getExternalCacheDir(Context context) {

		// /Android/data/<application package>/UPplugin/
		String path ="/Android/data/" + context.getPackageName() + "/UPplugin/";
		// When the external storage root is non-null, the result is that root plus
		// "/Android/data/<package>/UPplugin/", ending in a slash; otherwise it is null.
		if (Environment.getExternalStorageDirectory() != null) {
			// 获得sd卡路径
			return Environment.getExternalStorageDirectory().getPath() + path;
		}
		return null;
	}
	
	/**
	 * 获取存储路径
	 * @param context
	 * @return: String
	 */
	public static String getSaveFilePath(Context context){
		boolean isCanUse = true;
		// Storage is refused only when it is both unmounted and removable (as Util reports), so
		// unmounted non-removable storage still counts as usable.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Util.isExternalStorageRemovable())
		{
			//未安装sd卡
			isCanUse = false;
		}
		String cachePath = ApkInstaller.getExternalCacheDir(context);
		// The internal cache is used both when storage is unusable and when getExternalCacheDir
		// gave null.
		if (!isCanUse || cachePath == null) {
			//使用内置存储
			cachePath = context.getCacheDir().getPath();
		}

		return cachePath;
	}

	/**
	 * 将assets目录中的apk复制到存储路径并安装
	 * 
	 * @param context
	 *            Context
	 * @param assetsApk
	 *            String assets中的apk文件名
	 */
	public static boolean installFromAssets(Context context, String assetsApk) {
		boolean installed = false;
		AssetManager assetManager = context.getAssets();
		InputStream inputStream;
		try {
			// A missing asset makes open throw IOException, which the catch below turns into a
			// false result.
			inputStream = assetManager.open(assetsApk);
			if (inputStream == null) {
				Toast.makeText(context, "未发现可安装的插件", Toast.LENGTH_SHORT).show();
				return installed;
			}
			// the app's own storage, where no other app can replace the package before it installs
			String filePath = context.getCacheDir().getPath();
			ELog.e("filePath...." + filePath);
			//创建文件路径
			File file = new File(filePath);
			if(!file.exists()){
				file.mkdirs();
			}
			//创建apk文件
			String apkPath = filePath + File.separator +"UPPayPluginEx.apk";
			file = new File(apkPath);
			//将流写入文件
			if(writeStreamToFile(inputStream, file)){
				// The false argument makes the file readable by every app, so the installer,
				// running in another process, can read it from this app's private cache.
				file.setReadable(true, false);
				//安装
				installApk(context, apkPath);
				// True means only that the install screen was started, not that the user finished
				// installing.
				installed = true;
			}
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * 将流信息写入文件
	 * 
	 * @param inputStream
	 * @param file
	 * @return
	 */
	private static boolean writeStreamToFile(InputStream inputStream, File file) {
		boolean written = false;
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(file);
			// The stream is copied in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here, so the caller must not reuse inputStream; if a close
			// fails, the method returns false even after a full copy.
			try {
				if (myOutput != null) {
					myOutput.close();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// 关闭失败则视为写入失败
				return false;
			}
		}
		return written;
	}
	
	private static void installApk(Context context, String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context passed in need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	

}
