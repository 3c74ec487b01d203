package com.galsanix.www.wificonnect.callback;

/**
 * Result of sharing a Wi-Fi network, relayed by WiFiConnectManager.
 */
public interface WiFiOccupyCallback extends IWiFiCallback {

    void onApplySuccess();

    /**
     * @param code  the server's status as a decimal string
     */
    void onApplyFailure(String code, String msg);
}
