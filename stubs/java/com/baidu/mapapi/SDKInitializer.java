// Stand-in for the Baidu map SDK's initializer; the stand-in map needs no set-up. Written from
// this app's calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer
{
    private SDKInitializer()
    {
    }

    public static void initialize(Context context)
    {
    }
}
