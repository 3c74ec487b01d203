// Stand-in for LitePal 1.x (org.litepal.LitePalApplication): keeps the application context that
// org.litepal.crud.DataSupport opens its SQLite database with. Written from this app's calls.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Base application class: the app's DemoApplication extends it and calls super.onCreate().
 */
public class LitePalApplication extends Application
{
    private static Context sContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * The application context, available once onCreate has run.
     */
    public static Context getContext()
    {
        return sContext;
    }
}
