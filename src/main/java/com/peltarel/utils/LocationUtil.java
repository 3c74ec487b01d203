package com.peltarel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot positioning over the Baidu location client, plus the coordinate conversion and web
 * navigation of the vendor map. startLocation stores the fix in RuntimeUtils.bdLocation and tells
 * the handler: what LOCATION_SUCCESS with the BDLocation in obj and the data boolean
 * "isNeedRefresh" (first fix, or moved at least REFRESH_DISTANCE metres), or what
 * LOCATION_FAILED.
 */
public class LocationUtil
{
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_FAILED = 2;
    /** Metres moved from the last fix after which nearby data should be fetched again. */
    private static final float REFRESH_DISTANCE = 500;

    /** The point of the last bd2GG call in GCJ-02 (the coordinates other map apps use). */
    public BDLocation ggLocation;

    private final Context mContext;
    private LocationClient mLocationClient;
    private Handler mHandler;

    private final BDLocationListener mListener = new BDLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            mLocationClient.stop();
            Handler handler = mHandler;
            if (handler == null)
            {
                return;
            }
            Message msg = handler.obtainMessage();
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation))
            {
                ELog.d("LocationUtil", "location failed: "
                        + (location == null ? "none" : String.valueOf(location.getLocType())));
                msg.what = LOCATION_FAILED;
            } else
            {
                BDLocation last = RuntimeUtils.bdLocation;
                boolean isNeedRefresh = last == null;
                if (last != null)
                {
                    float[] distance = new float[1];
                    Location.distanceBetween(last.getLatitude(), last.getLongitude(), location.getLatitude(),
                            location.getLongitude(), distance);
                    isNeedRefresh = distance[0] >= REFRESH_DISTANCE;
                }
                RuntimeUtils.bdLocation = location;
                msg.what = LOCATION_SUCCESS;
                msg.obj = location;
                Bundle data = new Bundle();
                data.putBoolean("isNeedRefresh", isNeedRefresh);
                msg.setData(data);
            }
            handler.sendMessage(msg);
        }
    };

    public LocationUtil(Context context)
    {
        mContext = context;
    }

    /** Asks for one fix; the result goes to handler (see the class comment). */
    public void startLocation(Handler handler)
    {
        mHandler = handler;
        if (mLocationClient == null)
        {
            mLocationClient = new LocationClient(mContext);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(mListener);
        }
        if (mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        } else
        {
            mLocationClient.start();
        }
    }

    /** Converts a Baidu (BD-09) point to GCJ-02 and keeps it in ggLocation. */
    public void bd2GG(double bdLat, double bdLng)
    {
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        BDLocation gg = new BDLocation();
        gg.setLatitude(z * Math.sin(theta));
        gg.setLongitude(z * Math.cos(theta));
        ggLocation = gg;
    }

    /**
     * Opens driving directions from the start to the end point (Baidu coordinates) on Baidu's web
     * map in the browser; used when no map app is installed.
     */
    public void startNavigation(double startLat, double startLng, double endLat, double endLng)
    {
        String url = "http://api.map.baidu.com/direction?origin=latlng:" + startLat + "," + startLng
                + "|name:start&destination=latlng:" + endLat + "," + endLng
                + "|name:end&mode=driving&region=&output=html&src=melnotix";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(mContext instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try
        {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            ELog.e("LocationUtil", "no browser for navigation: " + e);
        }
    }
}
