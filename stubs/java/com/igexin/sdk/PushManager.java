// Stand-in for the Getui push SDK's PushManager: no push service is started and no receipt is
// reported. Written from this app's calls.
package com.igexin.sdk;

import android.content.Context;

public class PushManager
{
    private static final PushManager INSTANCE = new PushManager();

    private PushManager()
    {
    }

    public static PushManager getInstance()
    {
        return INSTANCE;
    }

    /** Would start the push service; the stand-in has none. */
    public void initialize(Context context)
    {
    }

    /** Would report a receipt (90001 shown, 90002 clicked) for a push message; nothing is sent. */
    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId)
    {
    }
}
