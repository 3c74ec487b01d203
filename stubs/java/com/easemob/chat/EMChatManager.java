// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.EMChatManager): a small chat service that
// runs in this process. Accounts, conversations and messages are kept in memory; a message sent to an
// account is stored in both sides' conversations and announced to the registered listeners.
// Written from this app's calls.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager
{
    /** Error code: empty account name or password. */
    public static final int ERROR_INVALID_USER_NAME = 101;
    /** Error code: the password differs from the one the account first logged in with. */
    public static final int ERROR_INVALID_PASSWORD = 202;
    /** Error code: sending while no account is logged in, or without a receiver. */
    public static final int ERROR_NOT_LOGGED_IN = 201;
    /** Disconnect code: the account logged in on another device. */
    public static final int CONNECTION_CONFLICT = -1014;

    private static final EMChatManager instance = new EMChatManager();

    /** Password of each account, set at its first login. */
    private final Map<String, String> passwords = new HashMap<String, String>();
    /** Conversations of each account, by peer chat id. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    /** Messages received by each account while it was not logged in. */
    private final Map<String, List<EMMessage>> offlineMessages = new HashMap<String, List<EMMessage>>();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;

    public static EMChatManager getInstance()
    {
        return instance;
    }

    /**
     * Logs the account in. The first login of an account sets its password; later ones must give
     * the same. On success the connection listeners are told, and the messages that reached the
     * account while it was logged out are handed on as EventOfflineMessage.
     */
    public void login(String user, String password, EMCallBack callback)
    {
        List<EMMessage> offline;
        synchronized (this)
        {
            if (user == null || user.length() == 0 || password == null || password.length() == 0)
            {
                fail(callback, ERROR_INVALID_USER_NAME, "user name or password is empty");
                return;
            }
            String known = passwords.get(user);
            if (known != null && !known.equals(password))
            {
                fail(callback, ERROR_INVALID_PASSWORD, "invalid password");
                return;
            }
            passwords.put(user, password);
            currentUser = user;
            offline = offlineMessages.remove(user);
        }
        for (EMConnectionListener listener : connectionListenersCopy())
        {
            listener.onConnected();
        }
        if (offline != null && !offline.isEmpty())
        {
            notifyListeners(EMNotifierEvent.Event.EventOfflineMessage, offline);
        }
        if (callback != null)
        {
            callback.onSuccess();
        }
    }

    /** Logs the current account out; its conversations stay for its next login. */
    public void logout(EMCallBack callback)
    {
        synchronized (this)
        {
            currentUser = null;
        }
        if (callback != null)
        {
            callback.onSuccess();
        }
    }

    /**
     * Run set-up, not SDK API: the account logs in on another device. If it is the one logged in
     * here, it is logged out and the connection listeners get onDisconnected(-1014).
     */
    public void loginFromOtherDevice(String user)
    {
        synchronized (this)
        {
            if (user == null || !user.equals(currentUser))
            {
                return;
            }
            currentUser = null;
        }
        for (EMConnectionListener listener : connectionListenersCopy())
        {
            listener.onDisconnected(CONNECTION_CONFLICT);
        }
    }

    /** The chat id of the logged-in account, or null. */
    public synchronized String getCurrentUser()
    {
        return currentUser;
    }

    /**
     * Sends the message from its sender (the logged-in account when not set) to its receiver. Text
     * messages are kept in both sides' conversations. If the receiver is the logged-in account,
     * EventNewMessage (EventNewCMDMessage for commands) is raised; if it is logged out, the message
     * waits for its next login (commands are
     * dropped then). The sender's listeners then get EventDeliveryAck.
     */
    public void sendMessage(EMMessage message, EMCallBack callback)
    {
        EMMessage received;
        boolean toCurrent;
        boolean fromCurrent;
        synchronized (this)
        {
            if (message.getFrom() == null)
            {
                message.setFrom(currentUser);
            }
            String from = message.getFrom();
            String to = message.getTo();
            if (from == null || to == null || to.length() == 0)
            {
                fail(callback, ERROR_NOT_LOGGED_IN, "no sender or receiver");
                return;
            }
            received = message.copyForReceiver();
            if (message.getType() != EMMessage.Type.CMD)
            {
                conversation(from, to).addMessage(message);
                conversation(to, from).addMessage(received);
            }
            toCurrent = to.equals(currentUser);
            fromCurrent = from.equals(currentUser);
            if (!toCurrent && message.getType() != EMMessage.Type.CMD)
            {
                List<EMMessage> waiting = offlineMessages.get(to);
                if (waiting == null)
                {
                    waiting = new ArrayList<EMMessage>();
                    offlineMessages.put(to, waiting);
                }
                waiting.add(received);
            }
            message.setDelivered(true);
        }
        if (toCurrent)
        {
            notifyListeners(message.getType() == EMMessage.Type.CMD
                    ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, received);
        }
        if (fromCurrent)
        {
            notifyListeners(EMNotifierEvent.Event.EventDeliveryAck, message);
        }
        if (callback != null)
        {
            callback.onSuccess();
        }
    }

    /** The logged-in account's conversation with the peer (created when new; empty when logged out). */
    public synchronized EMConversation getConversation(String peer)
    {
        return currentUser == null ? new EMConversation(peer) : conversation(currentUser, peer);
    }

    /** The logged-in account's conversations by peer chat id, in the order they began. */
    public synchronized Map<String, EMConversation> getAllConversations()
    {
        Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
        if (currentUser != null && conversations.containsKey(currentUser))
        {
            all.putAll(conversations.get(currentUser));
        }
        return all;
    }

    /** Unread messages of all the logged-in account's conversations. */
    public synchronized int getUnreadMsgsCount()
    {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values())
        {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener)
    {
        if (listener != null && !connectionListeners.contains(listener))
        {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener)
    {
        connectionListeners.remove(listener);
    }

    /** Registers the listener for all events. */
    public synchronized void registerEventListener(EMEventListener listener)
    {
        eventListeners.put(listener, EnumSet.allOf(EMNotifierEvent.Event.class));
    }

    /** Registers the listener for the given events only (replacing an earlier registration). */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events)
    {
        Set<EMNotifierEvent.Event> set = EnumSet.noneOf(EMNotifierEvent.Event.class);
        set.addAll(Arrays.asList(events));
        eventListeners.put(listener, set);
    }

    public synchronized void unregisterEventListener(EMEventListener listener)
    {
        eventListeners.remove(listener);
    }

    private EMConversation conversation(String owner, String peer)
    {
        Map<String, EMConversation> byPeer = conversations.get(owner);
        if (byPeer == null)
        {
            byPeer = new LinkedHashMap<String, EMConversation>();
            conversations.put(owner, byPeer);
        }
        EMConversation conversation = byPeer.get(peer);
        if (conversation == null)
        {
            conversation = new EMConversation(peer);
            byPeer.put(peer, conversation);
        }
        return conversation;
    }

    private synchronized List<EMConnectionListener> connectionListenersCopy()
    {
        return new ArrayList<EMConnectionListener>(connectionListeners);
    }

    private void notifyListeners(EMNotifierEvent.Event event, Object data)
    {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this)
        {
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : eventListeners.entrySet())
            {
                if (entry.getValue().contains(event))
                {
                    targets.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (EMEventListener listener : targets)
        {
            listener.onEvent(notifierEvent);
        }
    }

    private static void fail(EMCallBack callback, int code, String message)
    {
        if (callback != null)
        {
            callback.onError(code, message);
        }
    }
}
