// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.EMConversation): one account's messages with
// one peer, kept in memory by EMChatManager. Written from this app's calls.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation
{
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName)
    {
        this.userName = userName;
    }

    /** The peer's chat id. */
    public String getUserName()
    {
        return userName;
    }

    synchronized void addMessage(EMMessage message)
    {
        messages.add(message);
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages()
    {
        return new ArrayList<EMMessage>(messages);
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage()
    {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getMsgCount()
    {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount()
    {
        int count = 0;
        for (EMMessage message : messages)
        {
            if (message.unread)
            {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead()
    {
        for (EMMessage message : messages)
        {
            message.unread = false;
        }
    }
}
