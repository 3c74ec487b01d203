// Stand-in for the Baidu location SDK's client, a device: each fix is Android's own last known
// fix, the freshest of the GPS, network and passive providers (a run sets it through
// LocationManager / Robolectric's ShadowLocationManager), handed to the registered listeners on
// the main looper as a BDLocation. The city comes from the fix's extra "city" when present. No
// fix gives locType TypeCriteriaException. start() gives one fix and each requestLocation() one
// more (no periodic scan). Written from this app's calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER };

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Runnable fix = new Runnable()
    {
        @Override
        public void run()
        {
            deliver();
        }
    };
    private boolean started;

    public LocationClient(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener)
    {
        listeners.remove(listener);
    }

    /** The fixes come from Android as they are, so the options change nothing. */
    public void setLocOption(LocationClientOption option)
    {
    }

    public boolean isStarted()
    {
        return started;
    }

    public void start()
    {
        if (started)
        {
            return;
        }
        started = true;
        mainHandler.post(fix);
    }

    public void stop()
    {
        started = false;
        mainHandler.removeCallbacks(fix);
    }

    /** Asks for one fix; 0 when it was asked, 1 when the client is not started. */
    public int requestLocation()
    {
        if (!started)
        {
            return 1;
        }
        mainHandler.post(fix);
        return 0;
    }

    private void deliver()
    {
        if (!started)
        {
            return;
        }
        BDLocation location = currentLocation();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
        {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation currentLocation()
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null)
        {
            for (String provider : PROVIDERS)
            {
                Location fix;
                try
                {
                    fix = manager.getLastKnownLocation(provider);
                }
                catch (RuntimeException e)
                {
                    // No such provider, or no permission to read it.
                    continue;
                }
                if (fix != null && (best == null || fix.getTime() > best.getTime()))
                {
                    best = fix;
                }
            }
        }
        BDLocation location = new BDLocation();
        if (best == null)
        {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLatitude(best.getLatitude());
        location.setLongitude(best.getLongitude());
        location.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        Bundle extras = best.getExtras();
        if (extras != null)
        {
            location.setCity(extras.getString("city"));
        }
        return location;
    }
}
