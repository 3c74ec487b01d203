/*
 * Adds to the id-only message an integer hash code of the source Context. Both fields default to
 * 0, and reset() returns both to 0, the id through the superclass.
 */
package com.galsanix.www.wificonnect.message;

/**
 * 基本消息对象, 包含源的上下文对象Hash值
 */
public class ContextHashCodeBaseMessage extends BaseMessage {

    public int contextHashCode = 0;      //Context对象HashCode值

    public ContextHashCodeBaseMessage() {
    }

    /**
     * This form leaves the message id at its default of 0.
     */
    public ContextHashCodeBaseMessage(int contextHashCode) {
        this.contextHashCode = contextHashCode;
    }

    public ContextHashCodeBaseMessage(int messageID, int contextHashCode) {
        super(messageID);
        this.contextHashCode = contextHashCode;
    }

    @Override
    public void reset() {
        super.reset();
        this.contextHashCode = 0;
    }

    @Override
    public String toString() {
        return "ContextHashCodeBaseMessage{" +
                "mContextHashCode=" + contextHashCode +
                '}';
    }
}
