/*
 * Singleton entry point of the Wi-Fi SDK. initSDK stores the application context and the appid,
 * version and keyResource on RsaKeyPair, passes the registrations map to both event handlers, and
 * sets up the scan collector, location manager and DAO. Each caller Context registers
 * function-mode bits (2 for Wi-Fi state, 4 for supplicant and network state): registerFunction
 * adds the matching broadcast receivers, and unRegisterFunction removes them with the related
 * callbacks, dropping the entry once no bits remain. As ApplyAccessPointCallback it collects
 * returned passwords by SSID in pdMap and reports to the unlock-check callback. destroySDK
 * unregisters every Context and clears the stored context.
 */
package com.galsanix.www.wificonnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galsanix.www.interactive.WiFiDeal;
import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.galsanix.www.interactive.rsa.RsaKeyPair;
import com.galsanix.www.location.BaiduLoactionManager;
import com.galsanix.www.wificonnect.callback.IWiFiCallback;
import com.galsanix.www.wificonnect.callback.WiFiUnlockCheckCallback;
import com.galsanix.www.wificonnect.constant.WiFiUnlockCheckErrorType;
import com.galsanix.www.wificonnect.message.WiFiContextContent;
import com.galsanix.www.wificonnect.wificonnect.WiFiConnectManager;
import com.galsanix.www.wificonnect.wificonnect.callback.IWiFiConnectCallback;
import com.galsanix.www.wificonnect.wificonnect.receiver.NetworkStateChangedBroadcastReceiver;
import com.galsanix.www.wificonnect.wificonnect.receiver.SupplicantStateChangedBroadcastReceiver;
import com.galsanix.www.wificonnect.wifistate.callback.IWiFiStateChangedCallback;
import com.galsanix.www.wificonnect.wifistate.receiver.WiFiStateChangedBroadcastReceiver;
import com.galsanix.www.wificonnect.wifiscan.AccessPointCollector;
import com.galsanix.www.wifidao.WiFiDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WiFiSdkManager
  implements ApplyAccessPointCallback
{
  /**
   * Static so AccessPoint and AccessPointComparator can reach it; null before initSDK and again
   * after destroySDK.
   */
  private static Context applicationContext;
  private static WiFiSdkManager instance;
  public final String tag = "WiFiSdkManager";
  private WiFiUnlockCheckCallback unlockCheckCallback;
  /**
   * SSID to password for returned access points with a non-empty password; the first password seen
   * for an SSID is kept.
   */
  private HashMap<String, String> pdMap = new HashMap();
  /**
   * Keyed by the caller Context's hashCode, one entry per Context holding its mode bits, receivers
   * and callbacks.
   */
  private HashMap<Integer, WiFiContextContent> registrations = new HashMap();
  private WiFiDao wifiDao;

  private WiFiSdkManager()
  {
  }

  /**
   * Lazily created; synchronized so concurrent first calls still share one instance.
   */
  public static synchronized WiFiSdkManager getInstance()
  {
    if (instance == null)
      instance = new WiFiSdkManager();
    return instance;
  }

  public static Context getmApplicationContext()
  {
    return applicationContext;
  }

  /**
   * Has effect only after registerFunction made an entry for this Context, otherwise the callback
   * is dropped; connect callbacks go to the front of the list, duplicates are ignored.
   */
  public void addWiFiConnectCallback(Context paramContext, IWiFiConnectCallback paramIWiFiConnectCallback)
  {
    if (paramContext != null)
    {
      WiFiContextContent localWiFiContextContent = this.registrations.get(Integer.valueOf(paramContext.hashCode()));
      if ((localWiFiContextContent != null) && (!localWiFiContextContent.getWiFiCallbacks().contains(paramIWiFiConnectCallback)))
        localWiFiContextContent.getWiFiCallbacks().add(0, paramIWiFiConnectCallback);
    }
  }

  /**
   * Appended to the end of the same list, with the same need for a prior registerFunction and the
   * same duplicate check.
   */
  public void addWiFiStateChangedCallback(Context paramContext, IWiFiStateChangedCallback paramIWiFiStateChangedCallback)
  {
    if (paramContext != null)
    {
      WiFiContextContent localWiFiContextContent = this.registrations.get(Integer.valueOf(paramContext.hashCode()));
      if ((localWiFiContextContent != null) && (!localWiFiContextContent.getWiFiCallbacks().contains(paramIWiFiStateChangedCallback)))
        localWiFiContextContent.getWiFiCallbacks().add(paramIWiFiStateChangedCallback);
    }
  }

  /**
   * Stops location, clears the connect manager's occupy callback, then unregisters each Context
   * with its full current mode before clearing the map and nulling the static context.
   */
  public void destroySDK()
  {
    BaiduLoactionManager.getInstance().onDestroy();
    WiFiConnectManager.getInstance().clearOccupyCallback();
    // iterate over a copy, unRegisterFunction may remove entries from the map
    Iterator localIterator = new ArrayList(this.registrations.entrySet()).iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        // unRegisterFunction only clears bits 2 and 4, so entries holding any other bit are still
        // in the map at this point.
        this.registrations.clear();
        applicationContext = null;
        return;
      }
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      WiFiContextContent localWiFiContextContent = (WiFiContextContent)localEntry.getValue();
      unRegisterFunction(localWiFiContextContent.getContext(), localWiFiContextContent.getFunctionMode());
    }
  }

  public HashMap<String, String> getPdMap()
  {
    return this.pdMap;
  }

  /**
   * Returns false and does nothing for a null Context; other SDK parts read the application
   * context stored here, so this runs before them.
   */
  public boolean initSDK(Context paramContext, String appid, String version, int keyResource)
  {
    if (paramContext != null)
    {
      applicationContext = paramContext.getApplicationContext();
      RsaKeyPair.appid = appid;
      RsaKeyPair.version = version;
      RsaKeyPair.keyResource = keyResource;
      WiFiEventHandler.setCallbackMap(this.registrations);
      SystemStateHandlerThreadHandler.setCallbackMap(this.registrations);
      SystemStateHandler.getHandler().setAccessPointCollector(new AccessPointCollector(getmApplicationContext()));
      BaiduLoactionManager.getInstance().init(paramContext.getApplicationContext(), null);
      BaiduLoactionManager.getInstance().setmLocationAvailableCallback(SystemStateHandler.getHandler().getLocationAvailableCallback());
      this.wifiDao = new WiFiDao(applicationContext);
      return true;
    }
    return false;
  }

  public void onApplyFailure(int errorCode, String msg)
  {
    // passwords already collected are still reported as success
    if (!this.pdMap.isEmpty())
    {
      if (this.unlockCheckCallback != null)
      {
        this.unlockCheckCallback.onApplySuccess(new ArrayList(this.pdMap.keySet()));
      }
    }
    else
    {
      // WiFiDeal's NETWORK_ERROR and DATA_PARSE_ERROR map to the error types of the same names.
      // Any other code is passed on as its decimal string.
      switch (errorCode)
      {
      case WiFiDeal.NETWORK_ERROR:
        if (this.unlockCheckCallback != null)
          this.unlockCheckCallback.onApplyFailure(WiFiUnlockCheckErrorType.NETWORK_ERROR + "", msg);
        break;
      case WiFiDeal.DATA_PARSE_ERROR:
        if (this.unlockCheckCallback != null)
          this.unlockCheckCallback.onApplyFailure(WiFiUnlockCheckErrorType.DATA_PARSE_ERROR + "", msg);
        break;
      default:
        // Example: an unknown code 500 is reported as the string "500"; with no unlock callback
        // set nothing is reported.
        if (this.unlockCheckCallback != null)
          this.unlockCheckCallback.onApplyFailure(errorCode + "", msg);
        break;
      }
    }
  }

  /**
   * Merges points that carry a password into pdMap, then reports every collected SSID, including
   * those from earlier calls; with nothing collected it reports NO_CAN_UNLOCK_WIFI. Example: A
   * with a password and B without adds only A. A null or empty array skips the merge and goes
   * straight to reporting.
   */
  public void onApplySuccess(Access_Point[] paramArrayOfAccess_Point)
  {
    if ((paramArrayOfAccess_Point != null) && (paramArrayOfAccess_Point.length > 0))
    {
      if ((paramArrayOfAccess_Point != null) && (paramArrayOfAccess_Point.length > 0))
      {
        for (Access_Point localAccess_Point : paramArrayOfAccess_Point)
        {
          if (!TextUtils.isEmpty(localAccess_Point.password))
          {
            // An SSID already in pdMap keeps its first password.
            if (!this.pdMap.containsKey(localAccess_Point.ssid))
              this.pdMap.put(localAccess_Point.ssid, localAccess_Point.password);
          }
        }
      }
    }
    if (!this.pdMap.isEmpty())
    {
      if (this.unlockCheckCallback != null)
      {
        this.unlockCheckCallback.onApplySuccess(new ArrayList(this.pdMap.keySet()));
      }
    }
    else if (this.unlockCheckCallback != null)
    {
      this.unlockCheckCallback.onApplyFailure(WiFiUnlockCheckErrorType.NO_CAN_UNLOCK_WIFI + "", "无可解锁WiFi");
    }
  }

  public void onStop()
  {
    BaiduLoactionManager.getInstance().stop();
  }

  /**
   * A null Context is ignored. A repeat call ORs the new bits into the stored mode, e.g. 2 then 4
   * gives 6. Receivers are registered for each bit in this call's functionMode even if that bit
   * was already set, so repeating a bit adds another receiver.
   */
  public void registerFunction(Context paramContext, int functionMode)
  {
    if (paramContext != null)
    {
      WiFiContextContent localWiFiContextContent = this.registrations.get(Integer.valueOf(paramContext.hashCode()));
      if (localWiFiContextContent == null)
      {
        localWiFiContextContent = new WiFiContextContent(paramContext, functionMode);
        this.registrations.put(Integer.valueOf(paramContext.hashCode()), localWiFiContextContent);
      }
      else
      {
        localWiFiContextContent.setFunctionMode(localWiFiContextContent.getFunctionMode() | functionMode);
      }
      // Bit 2: one receiver for Wi-Fi enabled-state changes, kept in the entry so
      // unRegisterFunction can find it.
      if (2 == (functionMode & 0x2))
      {
        WiFiStateChangedBroadcastReceiver localWiFiStateChangedBroadcastReceiver = new WiFiStateChangedBroadcastReceiver();
        paramContext.registerReceiver(localWiFiStateChangedBroadcastReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        localWiFiContextContent.getBroadcastReceivers().add(localWiFiStateChangedBroadcastReceiver);
      }
      // Bit 4: supplicant-state and network-state receivers, both kept in the entry for later
      // removal.
      if (4 == (functionMode & 0x4))
      {
        SupplicantStateChangedBroadcastReceiver localSupplicantStateChangedBroadcastReceiver = new SupplicantStateChangedBroadcastReceiver();
        paramContext.registerReceiver(localSupplicantStateChangedBroadcastReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        localWiFiContextContent.getBroadcastReceivers().add(localSupplicantStateChangedBroadcastReceiver);
        NetworkStateChangedBroadcastReceiver localNetworkStateChangedBroadcastReceiver = new NetworkStateChangedBroadcastReceiver();
        paramContext.registerReceiver(localNetworkStateChangedBroadcastReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        localWiFiContextContent.getBroadcastReceivers().add(localNetworkStateChangedBroadcastReceiver);
      }
    }
  }

  public void setCustomUserInfo(String userInfo)
  {
    RsaKeyPair.userInfo = userInfo;
  }

  /**
   * For each of bits 2 and 4 in functionMode, clears the bit, unregisters that kind of receiver
   * and removes the matching callback type. An exception inside a loop is printed and ends that
   * loop, leaving the remaining items in the list. Example: mode 6 minus bit 2 leaves 4 and the
   * entry stays; then removing 4 leaves 0.
   */
  public void unRegisterFunction(Context paramContext, int functionMode)
  {
    if (paramContext == null)
      return;
    WiFiContextContent localWiFiContextContent = this.registrations.get(Integer.valueOf(paramContext.hashCode()));
    if (localWiFiContextContent == null)
      return;
    if (2 == (functionMode & 0x2))
    {
      // clear the wifi state flag
      localWiFiContextContent.setFunctionMode(localWiFiContextContent.getFunctionMode() & 0xfffd);
      try
      {
        Iterator<BroadcastReceiver> localIterator2 = localWiFiContextContent.getBroadcastReceivers().iterator();
        while (localIterator2.hasNext())
        {
          BroadcastReceiver localBroadcastReceiver2 = localIterator2.next();
          if (localBroadcastReceiver2 instanceof WiFiStateChangedBroadcastReceiver)
          {
            paramContext.unregisterReceiver(localBroadcastReceiver2);
            // Removing through the iterator keeps the loop valid while the list shrinks.
            localIterator2.remove();
          }
        }
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      try
      {
        Iterator<IWiFiCallback> localIterator3 = localWiFiContextContent.getWiFiCallbacks().iterator();
        while (localIterator3.hasNext())
        {
          if (localIterator3.next() instanceof IWiFiStateChangedCallback)
            localIterator3.remove();
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
    if (4 == (functionMode & 0x4))
    {
      // clear the connect state flag
      localWiFiContextContent.setFunctionMode(localWiFiContextContent.getFunctionMode() & 0xfffb);
      try
      {
        Iterator<BroadcastReceiver> localIterator1 = localWiFiContextContent.getBroadcastReceivers().iterator();
        while (localIterator1.hasNext())
        {
          BroadcastReceiver localBroadcastReceiver1 = localIterator1.next();
          if ((!(localBroadcastReceiver1 instanceof SupplicantStateChangedBroadcastReceiver)) && (!(localBroadcastReceiver1 instanceof NetworkStateChangedBroadcastReceiver)))
            continue;
          paramContext.unregisterReceiver(localBroadcastReceiver1);
          localIterator1.remove();
        }
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
      }
      try
      {
        Iterator<IWiFiCallback> localIterator4 = localWiFiContextContent.getWiFiCallbacks().iterator();
        while (localIterator4.hasNext())
        {
          if (localIterator4.next() instanceof IWiFiConnectCallback)
            localIterator4.remove();
        }
      }
      catch (Exception localException4)
      {
        localException4.printStackTrace();
      }
    }
    // The entry is removed and released only when no mode bits remain, so a Context still holding
    // bit 4 after bit 2 is cleared keeps its receivers and callbacks.
    if (localWiFiContextContent.getFunctionMode() == 0)
    {
      this.registrations.remove(Integer.valueOf(paramContext.hashCode()));
      localWiFiContextContent.release();
    }
  }
}
