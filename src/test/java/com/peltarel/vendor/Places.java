package com.peltarel.vendor;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.peltarel.TestApp;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.RuntimeUtils;

import com.peltarel.server.StubServer;
import com.peltarel.server.VendorApi;

/** Where the device is, for the Baidu location stand-in to hand on, and the vendor server. */
final class Places
{
    /** Right at the seeded coffee shop 101 (the new detail version); 102 (old version) is near. */
    static final double LAT = 39.9087, LNG = 116.3975;

    private Places()
    {
    }

    static VendorApi vendors()
    {
        return StubServer.start().area(VendorApi.class);
    }

    static void locateAt(double lat, double lng)
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Takes a fix through the app's LocationUtil, as the Wi-Fi tab does on start. */
    static void takeFix(double lat, double lng)
    {
        locateAt(lat, lng);
        RuntimeUtils.bdLocation = null;
        new LocationUtil(RuntimeEnvironment.getApplication()).startLocation(new Handler(Looper.getMainLooper()));
        TestApp.waitFor(() -> RuntimeUtils.bdLocation != null);
    }
}
