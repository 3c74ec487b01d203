package com.peltarel.iview;

/**
 * 描述：   WiFi连接界面
 */
public interface IWifiConnectView {
    /**
     * Strength arrives as a raw RSSI value; the other setters take plain state flags and codes.
     */
    void setStarState(int rssi, boolean smsSt);
    void setWifiState(int st);
    void setWiFiGoWebConn(boolean st);
    void setWiFiName(boolean dis, String name, int pro);
}
