// Stand-in for the EaseMob chat SDK v2 (com.easemob.chat.EMChat): start-up and login state of the
// in-process chat service. Written from this app's calls.
package com.easemob.chat;

import android.content.Context;

public class EMChat
{
    private static final EMChat instance = new EMChat();

    private Context appContext;

    public static EMChat getInstance()
    {
        return instance;
    }

    /** Starts the chat service for the application. */
    public void init(Context context)
    {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or null before it. */
    public Context getAppContext()
    {
        return appContext;
    }

    /** True while a chat account is logged in. */
    public boolean isLoggedIn()
    {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
