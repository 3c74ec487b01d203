/*
 * Message that carries a Wi-Fi callback type, a code-and-message entity, an SSID consistency flag
 * and the current info SSID, on top of an id and a Context hash code. The int-only constructor
 * fixes the id at 9, and the no-argument one leaves the id and hash code at 0. Values are stored
 * through setters after construction and read back through getters.
 */
package com.galsanix.www.wificonnect.wificonnect.model;

import com.galsanix.www.wificonnect.message.ContextHashCodeBaseMessage;

/**
 * Wi-Fi连接回调消息体
 */
@SuppressWarnings("all")
public final class WiFiConnectCallbackMessage extends ContextHashCodeBaseMessage {

    /**
     * Starts at 0; the setter stores any int without checking it.
     */
    private int wiFiCallbackType = 0x00;               //Wi-Fi回调类型
    /**
     * Null until set and again after reset(), so callers of getCodeMsgEntity() must handle null.
     */
    private CodeMsgEntity codeMsgEntity = null;     //Code-Msg对象

    private boolean infoSsidEqualCheck = false;     //InfoSsid一致性检测
    /**
     * Starts as an empty string, but reset() sets it to null, so getCurrentInfoSsid() can return
     * either.
     */
    private String currentInfoSsid = "";            //当前InfoSsid

    public WiFiConnectCallbackMessage() {
        super();
    }

    public WiFiConnectCallbackMessage(int contextHashCode) {
        // Same fixed id 9 as the int-only WiFiConnectIntentMessage constructor.
        super(9, contextHashCode);
    }

    @Override
    public final void reset() {
        super.reset();
        // The entity is reset before the reference is dropped, so any other holder of that same
        // entity also sees it reset.
        if (this.codeMsgEntity != null) {
            this.codeMsgEntity.reset();
        }

        this.codeMsgEntity = null;
        this.currentInfoSsid = null;
        this.infoSsidEqualCheck = false;
    }

    /**
     * 设置回调类型
     */
    public final void setWiFiCallbackType(int callbackType) {
        this.wiFiCallbackType = callbackType;
    }

    /**
     * 设置状态码和消息体
     */
    public final void setCodeMsgEntity(CodeMsgEntity codeMsgEntity) {
        this.codeMsgEntity = codeMsgEntity;
    }

    /**
     * 设置当前infoSsid
     */
    public final void setCurrentInfoSsid(String currentInfoSsid) {
        this.currentInfoSsid = currentInfoSsid;
    }

    /**
     * 设置InfoSsid一致性检测
     */
    public final void setInfoSsidEqualCheck(boolean equalCheck) {
        this.infoSsidEqualCheck = equalCheck;
    }

    /**
     * 获取当前回调类型
     */
    public final int getWiFiCallbackType() {
        return this.wiFiCallbackType;
    }

    /**
     * 获取状态码和消息体
     */
    public final CodeMsgEntity getCodeMsgEntity() {
        return this.codeMsgEntity;
    }

    /**
     * 获取当前InfoSsid一致性检测
     */
    public final boolean isInfoSsidEqualCheck() {
        return this.infoSsidEqualCheck;
    }

    /**
     * 获取当前infoSsid
     */
    public final String getCurrentInfoSsid() {
        return this.currentInfoSsid;
    }

    @Override
    public final String toString() {
        return "WiFiConnectCallbackMessage{" +
                "mWiFiCallbackType=" + wiFiCallbackType +
                ", mCodeMsgEntity=" + codeMsgEntity +
                ", mInfoSsidEqualCheck=" + infoSsidEqualCheck +
                ", mCurrentInfoSSID='" + currentInfoSsid + '\'' +
                '}';
    }
}
