// Stand-in for the Youmi ad SDK's AdManager: no ads are loaded or shown. Written from this
// app's calls.
package net.youmi.android;

import android.content.Context;

public class AdManager
{
    private static AdManager instance;

    private AdManager()
    {
    }

    public static synchronized AdManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode)
    {
    }
}
