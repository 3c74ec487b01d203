// Stand-in for the EaseMob chat SDK v2 (com.easemob.EMEventListener). Written from this app's calls.
package com.easemob;

/**
 * Receives the chat events it was registered for with EMChatManager.registerEventListener.
 */
public interface EMEventListener
{
    void onEvent(EMNotifierEvent event);
}
