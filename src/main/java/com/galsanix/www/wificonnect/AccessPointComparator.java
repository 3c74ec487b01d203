/*
 * Sort order for AccessPoint lists as a raw Comparator, so any other element type fails the cast;
 * saved networks are looked up through the application context that WiFiSdkManager stores.
 */
package com.galsanix.www.wificonnect;

import java.util.Comparator;

// configured networks first, then open networks, then by signal strength
public final class AccessPointComparator
  implements Comparator
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    AccessPoint localAccessPoint1 = (AccessPoint)paramObject1;
    AccessPoint localAccessPoint2 = (AccessPoint)paramObject2;
    boolean configured1 = localAccessPoint1.isConfigured(WiFiSdkManager.getmApplicationContext());
    boolean configured2 = localAccessPoint2.isConfigured(WiFiSdkManager.getmApplicationContext());
    // When both points are configured the open check is skipped and signal level decides.
    if ((!configured1) || (!configured2))
    {
      if (configured2)
        return 1;
      if (configured1)
        return -1;
      boolean open1 = localAccessPoint1.isOpenNetwork();
      boolean open2 = localAccessPoint2.isOpenNetwork();
      if ((!open1) || (!open2))
      {
        if (open2)
          return 1;
        if (open1)
          return -1;
      }
    }
    // Stronger first: with -50 for the first and -70 for the second, -70 - (-50) = -20, so the
    // first sorts ahead.
    return localAccessPoint2.getOriginalSignalLevel() - localAccessPoint1.getOriginalSignalLevel();
  }
}
