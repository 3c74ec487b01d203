package com.peltarel.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galsanix.www.wificonnect.WiFiSdkManager;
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
 * connecting to one. Company routers are told apart by their SSID prefix; partner networks are
 * those whose password the Wi-Fi SDK has unlocked (WiFiSdkManager.getPdMap()).
 */
public class WifiConnect
{
    /** SSIDs of the company's own routers start with this, in any case. */
    public static final String MELNOTIX_SSID_PREFIX = "melnotix";
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String SECURITY_WEP = "WEP";
    private static final String SECURITY_WPA = "WPA";
    private static final String SECURITY_EAP = "EAP";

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
     * or 3 (password), other networks 2 (open) or 1 (password).
     */
    public ArrayList<WiFiInfo> getAllWifisFromAir()
    {
        List<ScanResult> results = wifiManager().getScanResults();
        Map<String, ScanResult> strongest = new HashMap<String, ScanResult>();
        if (results != null)
        {
            for (ScanResult result : results)
            {
                if (TextUtils.isEmpty(result.SSID))
                {
                    continue;
                }
                ScanResult known = strongest.get(result.SSID);
                if (known == null || known.level < result.level)
                {
                    strongest.put(result.SSID, result);
                }
            }
        }
        Map<String, String> partners = WiFiSdkManager.getInstance().getPdMap();
        ArrayList<WiFiInfo> wifis = new ArrayList<WiFiInfo>();
        for (ScanResult result : strongest.values())
        {
            WiFiInfo wifi = new WiFiInfo();
            String security = getSecurity(result);
            boolean open = TextUtils.isEmpty(security);
            wifi.setSSID(result.SSID);
            wifi.setSecurityType(security);
            wifi.setSignal(result.level);
            wifi.setWiFiPartner(partners.containsKey(result.SSID));
            if (isMelnotixSSID(result.SSID))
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
     * Connects to a partner network with the password the Wi-Fi SDK unlocked for it.
     */
    public void wifiPartnerConn(Context context, String ssid)
    {
        String password = WiFiSdkManager.getInstance().getPdMap().get(ssid);
        if (password == null)
        {
            connect(ssid);
        } else
        {
            connect(ssid, password);
        }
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
        WifiConfiguration config = IsExsits(ssid);
        if (config != null)
        {
            enable(config.networkId);
            return;
        }
        config = new WifiConfiguration();
        config.SSID = quote(ssid);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        enable(wifiManager().addNetwork(config));
    }

    /**
     * Connects to ssid with a password, using the security its scan result shows (WPA when it is
     * not in the scan). A saved configuration of ssid is replaced.
     */
    public void connect(String ssid, String password)
    {
        WifiManager manager = wifiManager();
        WifiConfiguration old = IsExsits(ssid);
        if (old != null)
        {
            manager.removeNetwork(old.networkId);
        }
        String security = SECURITY_WPA;
        List<ScanResult> results = manager.getScanResults();
        if (results != null)
        {
            for (ScanResult result : results)
            {
                if (ssid.equals(result.SSID))
                {
                    security = getSecurity(result);
                    break;
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        if (TextUtils.isEmpty(security))
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (SECURITY_WEP.equals(security))
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // 10, 26 or 58 hex digits are a raw key; anything else is an ASCII key.
            boolean hex = password.matches("[0-9A-Fa-f]+")
                    && (password.length() == 10 || password.length() == 26 || password.length() == 58);
            config.wepKeys[0] = hex ? password : quote(password);
            config.wepTxKeyIndex = 0;
        } else
        {
            config.allowedKeyManagement.set(SECURITY_EAP.equals(security)
                    ? WifiConfiguration.KeyMgmt.WPA_EAP : WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = quote(password);
        }
        enable(manager.addNetwork(config));
    }

    private void enable(int networkId)
    {
        if (networkId == -1)
        {
            ELog.d("WifiConnect", "network not added");
            return;
        }
        WifiManager manager = wifiManager();
        manager.enableNetwork(networkId, true);
        manager.reconnect();
    }

    /** "", "WEP", "WPA" or "EAP" from the scan result's capabilities. */
    private static String getSecurity(ScanResult result)
    {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("EAP"))
        {
            return SECURITY_EAP;
        }
        if (caps.contains("PSK") || caps.contains("WPA") || caps.contains("SAE"))
        {
            return SECURITY_WPA;
        }
        if (caps.contains("WEP"))
        {
            return SECURITY_WEP;
        }
        return "";
    }

    private static String quote(String ssid)
    {
        return "\"" + ssid + "\"";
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
