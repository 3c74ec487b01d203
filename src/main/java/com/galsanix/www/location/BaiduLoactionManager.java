package com.galsanix.www.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galsanix.www.been.WiFiLocation;
import com.galsanix.www.location.callback.ILocationAvailableCallback;

/**
 * The SDK's one Baidu LocationClient: each start() asks for a fix, which goes to the
 * ILocationAvailableCallback as a WiFiLocation (or as a failure when there is none).
 */
public final class BaiduLoactionManager implements BDLocationListener
{
  private static BaiduLoactionManager instance;
  private LocationClient locationClient;
  private ILocationAvailableCallback mLocationAvailableCallback;

  private BaiduLoactionManager()
  {
  }

  public static synchronized BaiduLoactionManager getInstance()
  {
    if (instance == null)
      instance = new BaiduLoactionManager();
    return instance;
  }

  /**
   * Creates the client once; a null option keeps the client's default options.
   */
  public synchronized void init(Context context, LocationClientOption option)
  {
    if (this.locationClient != null)
      return;
    this.locationClient = new LocationClient(context.getApplicationContext());
    if (option != null)
      this.locationClient.setLocOption(option);
    this.locationClient.registerLocationListener(this);
  }

  public void setmLocationAvailableCallback(ILocationAvailableCallback callback)
  {
    this.mLocationAvailableCallback = callback;
  }

  /** Starts the client, or asks a started one for a new fix. Does nothing before init. */
  public synchronized void start()
  {
    if (this.locationClient == null)
      return;
    if (this.locationClient.isStarted())
      this.locationClient.requestLocation();
    else
      this.locationClient.start();
  }

  public synchronized void stop()
  {
    if (this.locationClient != null)
      this.locationClient.stop();
  }

  public synchronized void onDestroy()
  {
    if (this.locationClient != null)
    {
      this.locationClient.stop();
      this.locationClient.unRegisterLocationListener(this);
      this.locationClient = null;
    }
    this.mLocationAvailableCallback = null;
  }

  @Override
  public void onReceiveLocation(BDLocation location)
  {
    ILocationAvailableCallback callback = this.mLocationAvailableCallback;
    if (callback == null)
      return;
    if ((location != null) && isFix(location.getLocType()))
      callback.onLocationAvailable(new WiFiLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
    else
      callback.onLocationFailure();
  }

  private static boolean isFix(int locType)
  {
    return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
        || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation;
  }
}
