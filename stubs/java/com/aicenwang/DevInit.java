// Stand-in for the DevInit (Dianle) offer-wall SDK: the wall shows nothing and no points can be
// earned through it. Written from this app's calls.
package com.aicenwang;

import android.content.Context;

public class DevInit
{
    private DevInit()
    {
    }

    public static void initGoogleContext(Context context, String appKey)
    {
    }

    public static void setCurrentUserID(Context context, String userId)
    {
    }

    /** The offer wall is not available in the stand-in, so nothing opens. */
    public static void showOffers(Context context)
    {
    }
}
