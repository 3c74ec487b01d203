// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.EMMessage): a chat message of the
// in-process chat service (see EMChatManager). Written from this app's calls.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage
{
    /** Kinds of message body. */
    public enum Type
    {
        TXT, CMD
    }

    /** Whether the message was sent or received by the account whose conversation holds it. */
    public enum Direct
    {
        SEND, RECEIVE
    }

    private static final AtomicLong sequence = new AtomicLong();

    private final Type type;
    private final Direct direct;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private boolean acked;
    private boolean delivered;
    /** Set on the receiver's copy until its conversation is marked as read. */
    boolean unread;

    private EMMessage(Type type, Direct direct)
    {
        this.type = type;
        this.direct = direct;
    }

    /**
     * A new outgoing message; give it a body with addBody and a receiver with setReceipt, then
     * pass it to EMChatManager.sendMessage.
     */
    public static EMMessage createSendMessage(Type type)
    {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = System.currentTimeMillis() + "-" + sequence.incrementAndGet();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    /** The receiver's own copy of a sent message. */
    EMMessage copyForReceiver()
    {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    public void addBody(MessageBody body)
    {
        this.body = body;
    }

    public MessageBody getBody()
    {
        return body;
    }

    /** Sets the chat id of the receiver. */
    public void setReceipt(String to)
    {
        this.to = to;
    }

    /** Sets the sender's chat id; EMChatManager.sendMessage uses the logged-in account when unset. */
    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public long getMsgTime()
    {
        return msgTime;
    }

    public Type getType()
    {
        return type;
    }

    public Direct getDirect()
    {
        return direct;
    }

    public void setAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    /** The attribute's value, or defaultValue when it is not set. */
    public String getStringAttribute(String name, String defaultValue)
    {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    public boolean isAcked()
    {
        return acked;
    }

    public void setAcked(boolean acked)
    {
        this.acked = acked;
    }

    public boolean isDelivered()
    {
        return delivered;
    }

    public void setDelivered(boolean delivered)
    {
        this.delivered = delivered;
    }

    @Override
    public String toString()
    {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", body:" + body + "}";
    }
}
