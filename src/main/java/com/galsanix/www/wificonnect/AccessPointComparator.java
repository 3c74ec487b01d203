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
    boolean bool1 = localAccessPoint1.isConfigured(WiFiSdkManager.getmApplicationContext());
    boolean bool2 = localAccessPoint2.isConfigured(WiFiSdkManager.getmApplicationContext());
    if ((!bool1) || (!bool2))
    {
      if (bool2)
        return 1;
      if (bool1)
        return -1;
      boolean bool3 = localAccessPoint1.isOpenNetwork();
      boolean bool4 = localAccessPoint2.isOpenNetwork();
      if ((!bool3) || (!bool4))
      {
        if (bool4)
          return 1;
        if (bool3)
          return -1;
      }
    }
    // Stronger signal sorts first. For example, -70 versus -40 gives -40 - (-70) = 30, so the
    // second point comes first. Ties on configured or open status fall through to here.
    return localAccessPoint2.getOriginalSignalLevel() - localAccessPoint1.getOriginalSignalLevel();
  }
}
