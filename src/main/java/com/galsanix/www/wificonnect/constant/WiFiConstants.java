package com.galsanix.www.wificonnect.constant;

/**
 * Constants of the Wi-Fi SDK.
 */
public final class WiFiConstants
{
    /** SSIDs of the Chinese carriers' public hotspots (China Mobile, China Telecom, China Unicom). */
    public static final String[] carrierSsids = { "CMCC", "CMCC-WEB", "CMCC-EDU", "ChinaNet", "ChinaUnicom" };

    private WiFiConstants()
    {
    }
}
