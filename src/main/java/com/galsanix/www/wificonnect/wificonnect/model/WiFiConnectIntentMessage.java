/*
 * Message that pairs an Android Intent with an id and a Context hash code. The int-only
 * constructor sets the id to 9 and leaves the Intent null; WiFiConnectManager builds one this way
 * for every failure it reports. reset() drops the Intent along with the base fields.
 */
package com.galsanix.www.wificonnect.wificonnect.model;

import android.content.Intent;

import com.galsanix.www.wificonnect.message.ContextHashCodeBaseMessage;

/**
 * Wi-Fi连接广播回调类
 */
@SuppressWarnings("all")
public final class WiFiConnectIntentMessage extends ContextHashCodeBaseMessage {

    private Intent intent = null;                   //Intent对象


    /*****************************************************************************/
    /**
     * 构造函数
     */
    /*****************************************************************************/
    public WiFiConnectIntentMessage() {
        super();
    }

    /**
     * Lets a caller choose the id and attach the Intent in one step.
     */
    public WiFiConnectIntentMessage(int messageID, int contextHashCode, Intent intent) {
        super(messageID, contextHashCode);
        this.intent = intent;
    }

    public WiFiConnectIntentMessage(int contextHashCode) {
        super(9, contextHashCode);
    }

    @Override
    public final void reset() {
        super.reset();
        // After reset, getIntent() returns null until setIntent() is called again.
        this.intent = null;
    }

    /**
     * 设置Intent对象
     * @param intent        Intent对象
     */
    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * 获取Intent对象
     * @return              Intent对象
     */
    public final Intent getIntent() {
        return this.intent;
    }

}
