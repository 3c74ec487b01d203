package com.peltarel.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.wificonnect.WiFiConnectManager;
import com.galsanix.www.wificonnect.wifiscan.AccessPointCollector;
import com.peltarel.model.WiFiInfo;
import com.peltarel.view.DemoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's Wi-Fi through WifiManager: the current network, the networks in the air, and
 * connecting to one, the last two through the bundled Wi-Fi SDK. Company routers are told apart by
 * their SSID prefix; partner networks are those whose password the Wi-Fi SDK has unlocked
 * (WiFiSdkManager.getPdMap()).
 */
public class WifiConnect
{
    /** SSIDs of the company's own routers start with this, in any case. */
    public static final String MELNOTIX_SSID_PREFIX = "melnotix";
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private static WifiConnect instance;

    public static synchronized WifiConnect getIntance()
    {
        if (instance == null)
        {
            instance = new WifiConnect();
        }
        return instance;
    }

    private WifiManager wifiManager(Context context)
    {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiManager wifiManager()
    {
        return wifiManager(DemoApplication.getInstance());
    }

    /**
     * SSID of the connected network without quotes, or "" when none.
     */
    public String getCurrentSSID(Context context)
    {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        if (info == null)
        {
            return "";
        }
        return unquote(info.getSSID());
    }

    /**
     * Whether ssid names one of the company's routers.
     */
    public boolean isMelnotixSSID(String ssid)
    {
        return ssid != null && ssid.toLowerCase(Locale.US).startsWith(MELNOTIX_SSID_PREFIX);
    }

    /**
     * Whether the connected network is one of the company's routers.
     */
    public boolean getCurrentSSIDIsMelnoTix(Context context)
    {
        return isMelnotixSSID(getCurrentSSID(context));
    }

    /**
     * MAC address of this phone's Wi-Fi interface, or "" when unknown.
     */
    public String getMac()
    {
        WifiInfo info = wifiManager().getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * BSSID (MAC) of the router this phone is connected to, or "" when none.
     */
    public String getCurrentBSSID(Context context)
    {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    public void openWifi()
    {
        WifiManager manager = wifiManager();
        if (!manager.isWifiEnabled())
        {
            manager.setWifiEnabled(true);
        }
    }

    /**
     * The networks of the last scan, one per SSID (strongest signal): partner networks first, then
     * open ones, then the rest, each group strongest first. Company routers get priority 4 (open)
     * or 3 (password), other networks 2 (open) or 1 (password). The Wi-Fi SDK collects the scan:
     * it reports the networks to its server and applies for their shared passwords, which make
     * partner networks of the next list.
     */
    public ArrayList<WiFiInfo> getAllWifisFromAir()
    {
        AccessPointCollector collector = SystemStateHandler.getHandler().getAccessPointCollector();
        List<AccessPoint> points = collector == null ? new ArrayList<AccessPoint>()
                : collector.collectAccessPoints(wifiManager().getScanResults());
        Map<String, AccessPoint> strongest = new HashMap<String, AccessPoint>();
        for (AccessPoint point : points)
        {
            AccessPoint known = strongest.get(point.getSSID());
            if (known == null || known.getOriginalSignalLevel() < point.getOriginalSignalLevel())
            {
                strongest.put(point.getSSID(), point);
            }
        }
        Map<String, String> partners = WiFiSdkManager.getInstance().getPdMap();
        ArrayList<WiFiInfo> wifis = new ArrayList<WiFiInfo>();
        for (AccessPoint point : strongest.values())
        {
            WiFiInfo wifi = new WiFiInfo();
            boolean open = point.isOpenNetwork();
            wifi.setSSID(point.getSSID());
            wifi.setSecurityType(open ? "" : point.getSecurity());
            wifi.setSignal(point.getOriginalSignalLevel());
            wifi.setWiFiPartner(partners.containsKey(point.getSSID()));
            if (isMelnotixSSID(point.getSSID()))
            {
                wifi.setPriority(open ? WiFiInfo.PRIORITY_MELNOTIX_NOSHOP : WiFiInfo.PRIORITY_MELNOTIX_NOSHOP_PW);
            } else
            {
                wifi.setPriority(open ? WiFiInfo.PRIORITY_FREE : WiFiInfo.PRIORITY_PW);
            }
            wifis.add(wifi);
        }
        Collections.sort(wifis, new Comparator<WiFiInfo>()
        {
            @Override
            public int compare(WiFiInfo a, WiFiInfo b)
            {
                int group = group(a) - group(b);
                return group != 0 ? group : b.getSignal() - a.getSignal();
            }

            private int group(WiFiInfo wifi)
            {
                if (wifi.isWiFiPartner())
                {
                    return 0;
                }
                return TextUtils.isEmpty(wifi.getSecurityType()) ? 1 : 2;
            }
        });
        return wifis;
    }

    /**
     * SSIDs of the partner networks the Wi-Fi SDK holds passwords for, or null when there are none.
     */
    public List<String> GetWifiPartnerLv()
    {
        HashMap<String, String> partners = WiFiSdkManager.getInstance().getPdMap();
        if (partners.isEmpty())
        {
            return null;
        }
        return new ArrayList<String>(partners.keySet());
    }

    /**
     * Connects to a partner network: the Wi-Fi SDK fills in the password it unlocked for it.
     */
    public void wifiPartnerConn(Context context, String ssid)
    {
        connect(ssid, 3, "");
    }

    /**
     * The saved configuration of ssid, or null when the phone has none.
     */
    public WifiConfiguration IsExsits(String ssid)
    {
        List<WifiConfiguration> configs = wifiManager().getConfiguredNetworks();
        if (configs == null)
        {
            return null;
        }
        for (WifiConfiguration config : configs)
        {
            if (ssid != null && ssid.equals(unquote(config.SSID)))
            {
                return config;
            }
        }
        return null;
    }

    /**
     * Connects to ssid with its saved configuration, or as an open network when none is saved.
     */
    public void connect(String ssid)
    {
        connect(ssid, 1, "");
    }

    /**
     * Connects to ssid with a password, using the security its scan result shows; a saved
     * configuration of ssid is updated.
     */
    public void connect(String ssid, String password)
    {
        connect(ssid, 3, password);
    }

    /**
     * Has the Wi-Fi SDK connect to ssid (from the last scan) with its connect method: 1 without a
     * password, 3 with the user's password or, when that is empty, the one the SDK unlocked. The
     * SDK reports failures to the connect callbacks registered for the application context.
     */
    private void connect(String ssid, int method, String password)
    {
        AccessPoint point = null;
        List<ScanResult> results = wifiManager().getScanResults();
        for (int i = 0; results != null && i < results.size(); i++)
        {
            ScanResult result = results.get(i);
            if (ssid.equals(result.SSID) && (point == null || point.getOriginalSignalLevel() < result.level))
            {
                point = new AccessPoint(result);
            }
        }
        if (point == null)
        {
            WifiConfiguration saved = IsExsits(ssid);
            point = new AccessPoint(ssid, saved != null && saved.BSSID != null ? saved.BSSID : "any", 0,
                    saved != null && saved.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ? "[WPA2-PSK]" : "");
        }
        point.setmConnectMethod(method);
        point.setUserPassword(password);
        WiFiConnectManager.getInstance().connectWiFi(DemoApplication.getInstance(), point);
    }

    private static String unquote(String ssid)
    {
        if (ssid == null || UNKNOWN_SSID.equals(ssid))
        {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
