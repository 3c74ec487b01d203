// Stand-in for the EaseMob chat SDK v2 (com.easemob.EMConnectionListener). Written from this app's calls.
package com.easemob;

/**
 * Told when the chat account is connected (logged in) or disconnected; error -1014 means the
 * account logged in elsewhere.
 */
public interface EMConnectionListener
{
    void onConnected();

    void onDisconnected(int error);
}
