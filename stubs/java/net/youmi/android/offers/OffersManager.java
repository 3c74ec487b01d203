// Stand-in for the Youmi offer-wall SDK's OffersManager: the wall shows nothing and no points
// can be earned through it. Written from this app's calls.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager
{
    private static OffersManager instance;

    private OffersManager()
    {
    }

    public static synchronized OffersManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new OffersManager();
        }
        return instance;
    }

    public void onAppLaunch()
    {
    }

    public void onAppExit()
    {
    }

    public void setCustomUserId(String userId)
    {
    }

    /** The offer wall is not available in the stand-in, so nothing opens. */
    public void showOffersWall()
    {
    }
}
