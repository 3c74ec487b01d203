// Stand-in for the EaseMob chat SDK v2 (com.easemob.util.EMLog): writes to the Android log.
// Written from this app's calls.
package com.easemob.util;

import android.util.Log;

public class EMLog
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
