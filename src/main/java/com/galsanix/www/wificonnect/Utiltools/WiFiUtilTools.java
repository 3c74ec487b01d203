/*
 * Static helpers over the Android Wi-Fi and connectivity services: naming scan results through
 * ConnecterLib, matching SSIDs that may or may not be wrapped in double quotes, mapping security
 * labels, reading saved configurations and the connected SSID, and switching Wi-Fi on.
 * disableConnectedNetwork chains getConfiguredNetworks, getConnectedWiFiSSID and ssidEquals to
 * find the saved networks that match the current connection.
 */
package com.galsanix.www.wificonnect.Utiltools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galsanix.www.farproc.wifi.connecterlib.ConnecterLib;
import com.galsanix.www.farproc.wifi.connecterlib.ConnecterLibHolder;

import java.util.Collections;
import java.util.List;

public class WiFiUtilTools {
    public static String getScanResultName(final ScanResult scanResult) {
        ConnecterLib connecterLib = ConnecterLibHolder.getInstance().getConnecterLib();
        // A null scan result yields the library's default name instead of being passed on.
        return scanResult != null ? connecterLib.getScanResultName(scanResult) : connecterLib.getDefaultName();
    }

    public static String stripQuotes(String str) {
        // Removes one pair of surrounding quotes only: a quoted Home becomes Home, while a lone
        // quote character or an unquoted name comes back unchanged.
        return !TextUtils.isEmpty(str) && str.length() > 1 && str.startsWith("\"") && str.endsWith("\"") ? str.substring(1, str.length() - 1) : str;
    }

	/**
	 * 获取已经存在WiFi配置
     * @param context 上下文
	 * @return WiFi配置列表
	 */
	public static List<WifiConfiguration> getConfiguredNetworks(final Context context) {
        // Never returns null: a null context, a missing WifiManager or a null list from the system
        // all give an immutable empty list.
        List<WifiConfiguration> configList;
        if (context != null) {
            final WifiManager wiFiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wiFiManager != null) {
                configList = wiFiManager.getConfiguredNetworks();
                if (configList == null) {
                    configList = Collections.emptyList();
                }
            } else {
                configList = Collections.emptyList();
            }
        } else {
            configList = Collections.emptyList();
        }
        return configList;
	}

	/**
	 * 比较两个WiFi SSID
     * @param ssid1 WiFi SSID 1
     * @param ssid2 WiFi SSID 2
     * @param ignoreCase 是否忽略字母大小写
	 * @return 比较结果
	 */
	public static boolean ssidEquals(final String ssid1, final String ssid2,
			boolean ignoreCase) {
        boolean result = false;
        // Null or empty on either side gives false, so an empty connected SSID never matches a
        // configuration.
        if (!TextUtils.isEmpty(ssid1) && !TextUtils.isEmpty(ssid2)) {
            String name1 = ssid1;
            String name2 = ssid2;
            // Quotes are added to the bare side only when the other side is quoted at both ends
            // and the bare side has no quote at either end; e.g. Home against a quoted Home
            // becomes a quoted Home on both sides and matches, while two quoted or two bare names
            // are compared as given.
            if (name2.startsWith("\"") && name2.endsWith("\"")) {
                if (!name1.startsWith("\"") && !name1.endsWith("\"")) {
                    name1 = "\"" + name1 + "\"";
                }
            } else if (name1.startsWith("\"") && name1.endsWith("\"") &&
                    !name2.startsWith("\"") && !name2.endsWith("\"")) {
                name2 = "\"" + name2 + "\"";
            }
            result = ignoreCase ? name1.equalsIgnoreCase(name2) : name1.equals(name2);
        }
        return result;
	}

	/**
	 * 将扫描结果中的加密方式转换成WiFi配置中的加密方式
	 * 
	 * @param capabilities
	 *            扫描到的加密方式
	 */
	public static String getSecurityType(String capabilities) {
		// Accepts a numeric code from 0 to 3 or a text label; null or any other value gives
		// Unknown.
		String type = "Unknown";
		if ("0".equals(capabilities) || "Open".equals(capabilities)) {
			type = "Public";
		} else if ("1".equals(capabilities) || "WEP".equals(capabilities)) {
			type = "Wep";
		} else if ("2".equals(capabilities) || "WPA2".equals(capabilities)
				|| "WPA".equals(capabilities)) {
			type = "WpaPersonal";
		} else if ("3".equals(capabilities) || "WPA-EAP".equals(capabilities)
				|| "IEEE8021X".equals(capabilities)) {
			type = "WpaPersonal";
		}
		return type;
	}

	/**
	 * 断开当前连接网络
	 */
	public static void disableConnectedNetwork(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> wifiConfigurationList = WiFiUtilTools
				.getConfiguredNetworks(context);
		String connectedWiFiSSID = WiFiUtilTools
				.getConnectedWiFiSSID(context);
		if (wifiConfigurationList != null && wifiConfigurationList.size() > 0) {
			for (WifiConfiguration configuration : wifiConfigurationList) {
				// When Wi-Fi is not connected the SSID is empty, ssidEquals returns false for each
				// entry and nothing is disabled; otherwise every saved entry whose SSID matches
				// case-sensitively is disabled.
				if (WiFiUtilTools.ssidEquals(connectedWiFiSSID,
						configuration.SSID, false)) {
					wifiManager.disableNetwork(configuration.networkId);
				}
			}
		}
	}

	/**
	 * 获得当前已连接的WiFi SSID
	 */
	public static String getConnectedWiFiSSID(
			Context context) {
		// Stays empty unless a context is given and the Wi-Fi network reports connected.
		String result = "";
        if (context != null) {
            boolean isWifiConntected;
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isWifiConntected = networkInfo.isConnected();
            } else {
                isWifiConntected = false;
            }

            if (isWifiConntected) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    // length ends as the index of the last character, so quotes are stripped only
                    // when the first quote is at index 0 and the next one is the last character: a
                    // quoted Cafe (length 6) gives start 0, end 5 and returns Cafe, while an
                    // unquoted name is returned as reported.
                    int length = ssid.length();
                    --length;
                    int startIndex = ssid.indexOf("\"");
                    int endIndex = ssid.indexOf("\"", startIndex + 1);
                    if (startIndex == 0 && endIndex == length) {
                        result = ssid.substring(startIndex + 1, endIndex);
                    } else {
                        result = wifiInfo.getSSID();
                    }
                }
            }
        }
		return result;
	}

	/**
	 * Asks the WifiManager to switch Wi-Fi on and returns without waiting for the state to change.
	 */
	public static void openWiFi(Context ctx) {
		WifiManager mWifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		mWifiManager.setWifiEnabled(true);
	}
}
