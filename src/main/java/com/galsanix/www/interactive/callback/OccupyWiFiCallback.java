package com.galsanix.www.interactive.callback;

/**
 * Result of sharing ("occupying") a Wi-Fi network with the SDK's server.
 */
public interface OccupyWiFiCallback {

    void onOccupySuccess();

    void onOccupyFailure(int status, String message);
}
