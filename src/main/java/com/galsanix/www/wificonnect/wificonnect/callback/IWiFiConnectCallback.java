package com.galsanix.www.wificonnect.wificonnect.callback;

import com.galsanix.www.wificonnect.callback.IWiFiCallback;
import com.galsanix.www.wificonnect.wificonnect.model.CodeMsgEntity;

/**
 * Progress of a Wi-Fi connection, on the main thread. The plain form is about the access point
 * WiFiConnectManager is connecting to; the WithSSID form about another network, named.
 */
public interface IWiFiConnectCallback extends IWiFiCallback {

    void onWiFiAssociating();

    void onWiFiAssociatingWithSSID(String ssid);

    void onWiFiAssociated();

    void onWiFiAssociatedWithSSID(String ssid);

    void onWiFiAuthenticating();

    void onWiFiAuthenticatingWithSSID(String ssid);

    void onWiFiAuthenticatingCompleted();

    void onWiFiAuthenticatingCompletedWithSSID(String ssid);

    void onWiFiHandshake();

    void onWiFiHandshakeWithSSID(String ssid);

    void onWiFiAuthenticatingError();

    void onWiFiAuthenticatingErrorWithSSID(String ssid);

    void onWiFiObtainingIpAddr();

    void onWiFiConnectSuccess();

    void onWiFiConnectSuccessWithSSID(String ssid);

    void onWiFiConnectFailure(CodeMsgEntity codeMsgEntity);
}
