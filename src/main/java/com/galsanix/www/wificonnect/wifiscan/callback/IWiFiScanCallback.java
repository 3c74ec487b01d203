package com.galsanix.www.wificonnect.wifiscan.callback;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scan results for a WiFiScanner, on the main thread.
 */
public interface IWiFiScanCallback {

    /**
     * @param apMap filter name to that filter's result (result key to access points)
     */
    void onWiFiScanSuccess(HashMap<String, HashMap<String, ArrayList<AccessPoint>>> apMap);

    void onWiFiScanFailed(WiFiScanErrorType errorType);
}
