/*
 * Shows short or long toasts from a string or a string resource id. Every method uses the
 * application context from DemoApplication, so callers need no Context of their own.
 */
package com.peltarel.utils;

import android.widget.Toast;

import com.peltarel.view.DemoApplication;

public class ToastUtil 
{
    public static void showLoginMessage()
    {
        Toast.makeText(DemoApplication.getContext(),"您还未登录哦", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * resid is a string resource id, resolved by Toast.makeText against the application context.
     */
    public static void showShort(int resid)
    {
        Toast.makeText(DemoApplication.getContext(), resid, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String msg)
    {
        Toast.makeText(DemoApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resid)
    {
        Toast.makeText(DemoApplication.getContext(), resid, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String msg)
    {
        Toast.makeText(DemoApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
