package com.peltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.peltarel.dialog.LoadingDialog;

import java.io.File;

/**
 * Process-wide state (server addresses from the config request, the last location, camera and
 * flow flags), the loading dialog, network and MAC, the app's folders and the soft keyboard.
 */
public class RuntimeUtils
{
    /** Base addresses sent by the config request (RequestFactory.getHeader); "" until it answers. */
    public static String headurl = "";
    public static String appimg_url = "";
    public static String appicon_url = "";
    public static String appandroid_url = "";
    public static String share_url = "";

    /** The last location fix (LocationUtil), null until one arrives. */
    public static BDLocation bdLocation;
    /** File of the picture being taken or cropped. */
    public static String CAMERA_IMAGE_PATH;
    /** Selection mode set before the photo and sex pickers open (0 = single choice). */
    public static int SINGLE_SELECTION_TYPE;
    /** The "time" of the web link that opened the app, sent with the next Wi-Fi auth record. */
    public static long SAVEUSERNET_PRE_TIME;
    /** True once the current Wi-Fi has been authenticated for internet access. */
    public static boolean INTERNET_ACCESS;
    /** True while the vendor page is scrolled to its end. */
    public static boolean isReachEnd;
    /** Whether the update download shows its progress notification. */
    public static boolean isShowNotification;

    /** The one loading dialog on screen; show/close of loading and progress share it. */
    private static LoadingDialog loadingDialog;

    /** Shows msg in the loading dialog over the activity of context, replacing any shown one. */
    public static void showLoadingDialog(Context context, String msg, boolean cancelable)
    {
        closeLoadingDialog();
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing())
        {
            ELog.d("RuntimeUtils", "no activity to show the loading dialog on");
            return;
        }
        loadingDialog = new LoadingDialog(activity, msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public static void closeLoadingDialog()
    {
        if (loadingDialog != null)
        {
            try
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e)
            {
                // The activity's window is already gone.
                ELog.d("RuntimeUtils", "loading dialog already detached");
            }
            loadingDialog = null;
        }
    }

    /** The loading dialog with a title line above the message. */
    public static void showProgressBar(Context context, String title, String msg, boolean cancelable)
    {
        showLoadingDialog(context, TextUtils.isEmpty(title) ? msg : title + "\n" + msg, cancelable);
    }

    public static void showProgressBar(Context context, String msg, boolean cancelable)
    {
        showLoadingDialog(context, msg, cancelable);
    }

    public static void closeProgressBar()
    {
        closeLoadingDialog();
    }

    public static boolean isNetworkAvailable(Context context)
    {
        return NetworkUtils.isNetAble(context);
    }

    /** The Wi-Fi MAC address, or "" when it cannot be read. */
    public static String getMac(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** Folder of the crash logs: "log" in the app's external files folder (internal if none). */
    public static String getLogPath(Context context)
    {
        File base = context.getExternalFilesDir(null);
        if (base == null)
        {
            base = context.getFilesDir();
        }
        return new File(base, "log").getAbsolutePath();
    }

    /**
     * Folder of cached images and temporary downloads: "images" in the app's external cache
     * folder (internal if none); made when missing.
     */
    public static String getCachePath(Context context)
    {
        File base = Util.getExternalCacheDir(context);
        if (base == null)
        {
            base = context.getCacheDir();
        }
        File dir = new File(base, "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes file, or the folder with all it holds. */
    public static void delete(File file)
    {
        if (file == null || !file.exists())
        {
            return;
        }
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        file.delete();
    }

    /** Deletes the files in folder dir and its subfolders, keeping the folders. */
    public static void deleteCacheImageFile(File dir)
    {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            if (child.isDirectory())
            {
                deleteCacheImageFile(child);
            } else
            {
                child.delete();
            }
        }
    }

    public static void hideSoftKeyBroad(Context context, EditText editText)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null)
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the activity of context, whichever view has the focus. */
    public static void hideSoftKeyBroadNotEditText(Context context)
    {
        Activity activity = findActivity(context);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity == null || imm == null)
        {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the keyboard for the focused view of the activity of context. */
    public static void showSoftKeyBroadNotEditText(Context context)
    {
        Activity activity = findActivity(context);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity == null || imm == null || activity.getCurrentFocus() == null)
        {
            return;
        }
        imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    /** The activity behind context (unwrapping wrappers such as a dialog's context), or null. */
    static Activity findActivity(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
