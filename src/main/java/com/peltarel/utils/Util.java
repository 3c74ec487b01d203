package com.peltarel.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.peltarel.model.CityCodeEntry;
import com.peltarel.view.DemoApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Small shared helpers: Umeng click events, the city table asset, storage, installed apps,
 * number formats and app downloads.
 */
public class Util
{
    /** Counts one click on event of page as the Umeng event "page_event". */
    public static void setUMClick(Context context, String page, String event)
    {
        MobclickAgent.onEvent(context, page + "_" + event);
    }

    /**
     * Reads the city table from the asset fileName: one city per line as "code,city" (UTF-8);
     * blank lines and lines starting with '#' are skipped. Gives the cities read so far when the
     * file cannot be read.
     */
    public static List<CityCodeEntry> getCitiesFromAssets(Context context, String fileName)
    {
        List<CityCodeEntry> cities = new ArrayList<CityCodeEntry>();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                int comma = line.indexOf(',');
                if (line.length() == 0 || line.startsWith("#") || comma <= 0)
                {
                    continue;
                }
                CityCodeEntry entry = new CityCodeEntry();
                entry.setCode(line.substring(0, comma).trim());
                entry.setCity(line.substring(comma + 1).trim());
                cities.add(entry);
            }
        } catch (IOException e)
        {
            ELog.e("Util", "cannot read asset " + fileName + ": " + e);
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return cities;
    }

    /** The app's cache folder on external storage, or null when there is none. */
    public static File getExternalCacheDir(Context context)
    {
        return context.getExternalCacheDir();
    }

    public static boolean isExternalStorageRemovable()
    {
        return Environment.isExternalStorageRemovable();
    }

    /** True when the app with package name packageName is installed. */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** The child of view with the given id (the row's tag already holds its view holder). */
    public static View findViewById(View view, int id)
    {
        return view.findViewById(id);
    }

    /** A price without a trailing ".0" and with at most two decimals, e.g. 1280.0 gives "1280". */
    public static String formatFloat2String(float value)
    {
        return new DecimalFormat("0.##").format(value);
    }

    /** A count in units of 万 (10 000) with one decimal, rounded down, e.g. 12680 gives "1.2". */
    public static String formatInteger2String(int value)
    {
        DecimalFormat format = new DecimalFormat("0.#");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value / 10000.0);
    }

    /**
     * Downloads url with the system download manager into the public Download folder under the
     * last part of fileName; the notification shows progress and opens the file when done.
     */
    public static void downLoad(String url, String fileName)
    {
        Context context = DemoApplication.getInstance();
        if (context == null || TextUtils.isEmpty(url))
        {
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : new File(fileName).getName();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        if (name != null && name.endsWith(".apk"))
        {
            request.setMimeType("application/vnd.android.package-archive");
        }
        manager.enqueue(request);
    }
}
