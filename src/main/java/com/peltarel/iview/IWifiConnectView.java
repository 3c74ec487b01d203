package com.peltarel.iview;

/**
 * 描述：   WiFi连接界面
 */
public interface IWifiConnectView {
    /**
     * The star rating arrives as a whole number; the other setters take plain state flags and codes.
     */
    void setStarState(int star, boolean isAble);
    void setWifiState(int state);
    void setWiFiGoWebConn(boolean isAble);
    void setWiFiName(boolean isMelnotix, String name, int star);
}
