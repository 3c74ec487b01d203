/*
 * Plain message holding an integer id that starts at 0; reset() sets it back to 0 so one instance
 * can be reused.
 */
package com.galsanix.www.wificonnect.message;

/**
 * 基本消息体
 */
public class BaseMessage {

    public int messageId = 0;      //消息ID

    public BaseMessage() {
    }

    public BaseMessage(int messageId) {
        this.messageId = messageId;
    }

    public void reset() {
        this.messageId = 0;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "mMessageID=" + messageId +
                '}';
    }
}
