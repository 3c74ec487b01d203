package com.peltarel.utils;

import android.util.Log;

import com.peltarel.view.BuildConfig;
import com.peltarel.view.DemoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's log: d/e go to Logcat in debug builds; f appends text to a file in the log folder
 * (RuntimeUtils.getLogPath), where the crash handler leaves its reports for ToolsManager to upload.
 */
public class ELog
{
    private static final String TAG = "ELog";

    public static void d(String msg)
    {
        d(TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        if (BuildConfig.DEBUG)
        {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg)
    {
        e(TAG, msg);
    }

    public static void e(String tag, String msg)
    {
        if (BuildConfig.DEBUG)
        {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Appends content as it is (UTF-8) to the file fileName in the log folder, creating both when
     * missing. Runs on the calling thread, so the crash handler has it written before the process
     * ends.
     */
    public static void f(String content, String fileName)
    {
        DemoApplication app = DemoApplication.getInstance();
        if (app == null || content == null)
        {
            return;
        }
        File dir = new File(RuntimeUtils.getLogPath(app));
        if (!dir.exists() && !dir.mkdirs())
        {
            Log.e(TAG, "cannot create log folder " + dir);
            return;
        }
        Writer writer = null;
        try
        {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
            writer.write(content);
            writer.flush();
        } catch (IOException e)
        {
            Log.e(TAG, "cannot write log file " + fileName, e);
        } finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
