package com.galsanix.www.wificonnect.wificonnect.model;

/**
 * Why a Wi-Fi connect attempt failed: WiFiConnectManager's failure code and message.
 */
public class WiFiConnectFailureCodeMsgEntity extends CodeMsgEntity {
    public WiFiConnectFailureCodeMsgEntity(int code, String msg) {
        super(code, msg);
    }
}
