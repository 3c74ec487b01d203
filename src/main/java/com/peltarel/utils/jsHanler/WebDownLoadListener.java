/*
 * Handles WebView downloads by queueing each one with the system DownloadManager. The file is
 * saved in the public Downloads directory under a name taken from the Content-Disposition header,
 * or under a default name. A notification stays visible when the download completes, and the file
 * appears in the Downloads UI. The name is always reduced to its last path component before use.
 */
package com.peltarel.utils.jsHanler;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;

import java.io.File;

@SuppressLint("NewApi") public class WebDownLoadListener implements DownloadListener {
	private Context mContext;
    public WebDownLoadListener(Context context) {
    	this.mContext = context;
    }
 
    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype,long contentLength) {
 
        DownloadManager dm = (DownloadManager) mContext
		                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        // This name is kept when the header is null or has no ';'.
        String fileName = "i应用";
        // Assumes a header shaped like attachment; filename="app.apk". A null contentDisposition
        // keeps the default name.
        String[] strings = contentDisposition == null ? new String[0] : contentDisposition.split(";");
		if (strings.length >= 2) {
			// Only the second ';' segment is examined. "attachment; filename=a.apk; x=1" gives
			// a.apk, while for "attachment; name=x" the trimmed segment "name=x" itself becomes
			// the name.
			fileName = strings[1].trim();
			if (!fileName.isEmpty() && fileName.contains("filename")) {
				// Takes the text after '=' and drops any quotes. For example, " filename=\"app.apk\""
				// and "filename=app.apk" both give app.apk.
				fileName = fileName.substring(fileName.indexOf('=') + 1).trim().replace("\"", "");
			}
		}
        /*设置下载路径和文件名*/
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // This check guards only the media scan and notification calls; the calls after it run on
        // every version.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setVisibleInDownloadsUi(true);
        // Stripping directories keeps a header value such as "../a.apk" from leaving the Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseName(fileName, "i应用"));
        /*将下载请求放入队列*/
        dm.enqueue(request);
    }

    /**
     * Turns backslashes into slashes and keeps the last component, so "dir\a.apk" becomes "a.apk".
     * It returns fallback when nothing usable is left: "", "." or "..".
     */
    private static String baseName(String name, String fallback) {
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return fallback;
        }
        return base;
    }
}
