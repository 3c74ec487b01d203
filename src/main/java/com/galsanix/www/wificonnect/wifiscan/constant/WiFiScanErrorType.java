package com.galsanix.www.wificonnect.wifiscan.constant;

/**
 * Why a scan gave no result.
 */
public enum WiFiScanErrorType
{
    /** No scan results broadcast came within the wait. */
    WIFI_SCAN_TIMEOUT,
    /** The scan found no usable network. */
    WIFI_SCAN_NO_RESULTS_FOUND
}
