package com.galsanix.www.wificonnect.callback;

/**
 * Marker for the callbacks a host app registers per context with WiFiSdkManager.
 */
public interface IWiFiCallback {
}
