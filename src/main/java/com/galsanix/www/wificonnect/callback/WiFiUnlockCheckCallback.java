package com.galsanix.www.wificonnect.callback;

import java.util.ArrayList;

/**
 * WiFi热点认证IWiFi回调
 */
@SuppressWarnings("all")
public interface WiFiUnlockCheckCallback extends IWiFiCallback {

    /**
     * 认证申请成功
     * @param list  热点列表
     */
    void onApplySuccess(ArrayList<String> list);

    /**
     * 认证申请失败
     * @param code  错误码
     * @param msg   错误信息
     */
    void onApplyFailure(String code, String msg);

}
