/*
 * Holds one Wi-Fi access point's scan data (SSID, BSSID, signal level, capabilities and a derived
 * security label) together with connection state such as passwords, a share flag, a connect method
 * and a connect status, and is Parcelable so it can be passed between Android components. It is
 * built from a ScanResult, from raw fields, or from a Parcel, and matchScanResult lets later scans
 * refresh it with a stronger reading of the same network. isConfigured and isConnected compare its
 * SSID with the device's saved and current networks through WiFiUtilTools. createWifiConfiguration
 * hands the lookup to WifiConnectionHelper.
 */
package com.galsanix.www.wificonnect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galsanix.www.farproc.wifi.connecterlib.WifiConnectionHelper;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;

public class AccessPoint implements Parcelable
{
  /**
   * Parcelable factory that Android uses to rebuild instances from a Parcel.
   */
  public static final Creator<AccessPoint> CREATOR = new AccessPointCreator();
  private int attributes;
  private String bssid = "";
  private String capabilities = "";
  private int connectMethod = 1;
  private ConnectStatus connectStatus = ConnectStatus.INIT;
  private boolean isShare = false;
  private int macIconTag;
  /**
   * Raw scan level in dBm; Integer.MIN_VALUE until a scan or the raw-field constructor sets it, so
   * any real reading counts as stronger in matchScanResult.
   */
  private int originalSignalLevel = Integer.MIN_VALUE;
  private String password = "";
  /**
   * Defaults to WiFiUtilTools.getScanResultName(null); matchScanResult compares this field with
   * the same helper's result for each new scan.
   */
  private String security = WiFiUtilTools.getScanResultName(null);
  private ScanResult scanResult = null;
  private String ssid = "";
  private String userPassword = "";

  public AccessPoint()
  {
  }

  /**
   * A null scan result leaves every field at its default.
   */
  public AccessPoint(ScanResult paramScanResult)
  {
    if (paramScanResult != null)
    {
      this.scanResult = paramScanResult;
      updateFromScanResult(paramScanResult);
    }
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side without the
   * other shifts every later field.
   */
  public AccessPoint(Parcel paramParcel)
  {
    this.scanResult = paramParcel.readParcelable(getClass().getClassLoader());
    this.connectMethod = paramParcel.readInt();
    this.macIconTag = paramParcel.readInt();
    this.password = paramParcel.readString();
    this.userPassword = paramParcel.readString();
    // isShare travels as a one-element boolean array to match writeToParcel.
    boolean[] arrayOfBoolean = new boolean[1];
    paramParcel.readBooleanArray(arrayOfBoolean);
    this.isShare = arrayOfBoolean[0];
    this.attributes = paramParcel.readInt();
    this.ssid = paramParcel.readString();
    this.bssid = paramParcel.readString();
    this.originalSignalLevel = paramParcel.readInt();
    this.capabilities = paramParcel.readString();
    this.security = paramParcel.readString();
  }

  /**
   * Fields keep their defaults unless both ssid and bssid are non-empty; here security comes from
   * the capabilities string via the connection helper's securityHelper, not from WiFiUtilTools.
   */
  public AccessPoint(String ssid, String bssid, int level, String capabilities)
  {
    if ((!TextUtils.isEmpty(ssid)) && (!TextUtils.isEmpty(bssid)))
    {
      this.ssid = ssid;
      this.bssid = bssid;
      this.originalSignalLevel = level;
      this.capabilities = capabilities;
      this.security = WifiConnectionHelper.securityHelper.getSecurity(capabilities);
    }
  }

  /**
   * Returns the networkId of the first saved configuration whose SSID matches, or -1 when none
   * matches.
   */
  private int getConfiguredNetworkId(Context paramContext)
  {
    for (WifiConfiguration localWifiConfiguration : WiFiUtilTools.getConfiguredNetworks(paramContext))
    {
      if (WiFiUtilTools.ssidEquals(getSSID(), localWifiConfiguration.SSID, false))
        return localWifiConfiguration.networkId;
    }
    return -1;
  }

  /**
   * Copies the identifying fields and recomputes security; callers that want the scan kept must
   * also assign scanResult, as matchScanResult does.
   */
  private void updateFromScanResult(ScanResult paramScanResult)
  {
    if (paramScanResult != null)
    {
      this.ssid = paramScanResult.SSID;
      this.bssid = paramScanResult.BSSID;
      this.originalSignalLevel = paramScanResult.level;
      this.capabilities = paramScanResult.capabilities;
      this.security = WiFiUtilTools.getScanResultName(paramScanResult);
    }
  }

  /**
   * With a stored ScanResult the helper matches on that scan; otherwise it searches by SSID, BSSID
   * and capabilities, with security derived from the capabilities string.
   */
  public final WifiConfiguration createWifiConfiguration(Context paramContext)
  {
    if (this.scanResult != null)
    {
      String security = WifiConnectionHelper.securityHelper.getSecurity(this.scanResult);
      WifiManager wifiManager = (WifiManager)paramContext.getSystemService(Context.WIFI_SERVICE);
      return WifiConnectionHelper.findMatchingNetwork(wifiManager, this.scanResult, security);
    }
    String security = WifiConnectionHelper.securityHelper.getSecurity(this.capabilities);
    WifiManager wifiManager = (WifiManager)paramContext.getSystemService(Context.WIFI_SERVICE);
    return WifiConnectionHelper.findNetworkBySsid(wifiManager, this.ssid, this.bssid, this.capabilities, security);
  }

  public final void setUserPassword(String userPassword)
  {
    this.userPassword = userPassword;
  }

  public final boolean isShare()
  {
    return this.isShare;
  }

  public final boolean matchScanResult(ScanResult paramScanResult)
  {
    // A match needs the same SSID, BSSID and security label, and returns true even when the stored
    // reading is kept; e.g. stored -70 and scan -60 replaces it, while scan -80 keeps -70.
    if ((paramScanResult != null) && (getSSID().equals(paramScanResult.SSID)) && (getBSSID().equals(paramScanResult.BSSID)) && (this.security.equals(WiFiUtilTools.getScanResultName(paramScanResult))))
    {
      // keep the strongest scan result seen for this access point
      if (paramScanResult.level > getOriginalSignalLevel())
      {
        this.scanResult = paramScanResult;
        updateFromScanResult(paramScanResult);
      }
      return true;
    }
    return false;
  }

  public final boolean updateConnectStatus(ConnectStatus paramConnectStatus)
  {
    // Returns false when the status is already the given value, true when it changed.
    if (this.connectStatus != paramConnectStatus)
    {
      this.connectStatus = paramConnectStatus;
      return true;
    }
    return false;
  }

  public final void resetConnectStatus()
  {
    this.connectStatus = ConnectStatus.INIT;
  }

  public final boolean isConnected(Context paramContext)
  {
    return WiFiUtilTools.ssidEquals(getSSID(), WiFiUtilTools.getConnectedWiFiSSID(paramContext), false);
  }

  public final String getSecurity()
  {
    return this.security;
  }

  public final ScanResult getScanResult()
  {
    return this.scanResult;
  }

  public int describeContents()
  {
    return 0;
  }

  public final int getConnectMethod()
  {
    return this.connectMethod;
  }

  public final String getUserPassword()
  {
    return this.userPassword;
  }

  public String getBSSID()
  {
    return this.bssid;
  }

  public String getCapabilities()
  {
    return this.capabilities;
  }

  public int getMacIconTag()
  {
    return this.macIconTag;
  }

  public int getOriginalSignalLevel()
  {
    return this.originalSignalLevel;
  }

  public String getSSID()
  {
    return this.ssid;
  }

  /**
   * Refreshes originalSignalLevel from the stored scan and then buckets it into 4 levels, 0 to 3;
   * with no scan and the default Integer.MIN_VALUE the result is 0.
   */
  public int getSignalLevel()
  {
    if (this.scanResult != null)
      this.originalSignalLevel = this.scanResult.level;
    return WifiManager.calculateSignalLevel(this.originalSignalLevel, 4);
  }

  // bit flags: 1 open, 2 secured, 4 configured, 8 user password set
  public int getWiFiNetWorkType(Context paramContext)
  {
    // Example: a secured, saved network with a user password gives 2 | 4 | 8 = 14; an open,
    // unsaved one with no password gives 1.
    int type = 0;
    if (isOpenNetwork())
      type |= 1;
    else
      type |= 2;
    if (isConfigured(paramContext))
      type |= 4;
    if (!TextUtils.isEmpty(this.userPassword))
      type |= 8;
    return type;
  }

  public String getmPassword()
  {
    return this.password;
  }

  /**
   * Matches saved configurations by SSID alone, so same-named points with different BSSIDs all
   * count as configured.
   */
  public boolean isConfigured(Context paramContext)
  {
    for (WifiConfiguration localWifiConfiguration : WiFiUtilTools.getConfiguredNetworks(paramContext))
    {
      if (WiFiUtilTools.ssidEquals(getSSID(), localWifiConfiguration.SSID, false))
        return true;
    }
    return false;
  }

  public boolean isOpenNetwork()
  {
    return WifiConnectionHelper.securityHelper.isOpen(this.security);
  }

  public void setmConnectMethod(int connectMethod)
  {
    this.connectMethod = connectMethod;
  }

  public void setmIsShare(boolean isShare)
  {
    this.isShare = isShare;
  }

  public void setmPassword(String password)
  {
    this.password = password;
  }

  public String toString()
  {
    // Reads the application context stored by WiFiSdkManager.initSDK, and through getSignalLevel
    // it also overwrites originalSignalLevel from the stored scan.
    return "\nAccessPoint{SSID=" + getSSID() + ",BSSID=" + getBSSID() + ",Security=" + this.security + ",Capabilities=" + getCapabilities() + ",OriginalSignalLevel=" + getOriginalSignalLevel() + ",SignalLevel=" + getSignalLevel() + ",IsOpenNetwork=" + isOpenNetwork() + ",isConfigured=" + isConfigured(WiFiSdkManager.getmApplicationContext()) + ",getConfiguredID=" + getConfiguredNetworkId(WiFiSdkManager.getmApplicationContext()) + ",}";
  }

  public void writeToParcel(Parcel paramParcel, int flags)
  {
    // The nested ScanResult is written with PARCELABLE_WRITE_RETURN_VALUE whatever flags were
    // passed in.
    paramParcel.writeParcelable(this.scanResult, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    paramParcel.writeInt(this.connectMethod);
    paramParcel.writeInt(this.macIconTag);
    paramParcel.writeString(this.password);
    paramParcel.writeString(this.userPassword);
    boolean[] arrayOfBoolean = new boolean[1];
    for (int i = 0; i < 1; i++)
      arrayOfBoolean[i] = this.isShare;
    paramParcel.writeBooleanArray(arrayOfBoolean);
    paramParcel.writeInt(this.attributes);
    paramParcel.writeString(this.ssid);
    paramParcel.writeString(this.bssid);
    paramParcel.writeInt(this.originalSignalLevel);
    paramParcel.writeString(this.capabilities);
    paramParcel.writeString(this.security);
  }

  /**
   * Connect outcome kept per point; resetConnectStatus returns it to INIT.
   */
  public enum ConnectStatus
  {
    INIT, CONNECTED_FAILURE, CONNECTED_FAILURE_LOCAL_NO_CONFIGURATION
  }
}
