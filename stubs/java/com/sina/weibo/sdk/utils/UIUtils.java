// Stand-in for the Weibo SDK's UI helper. Written from this app's calls.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public final class UIUtils
{
    private UIUtils()
    {
    }

    public static void showToast(Context context, String text, int duration)
    {
        Toast.makeText(context, text, duration).show();
    }
}
