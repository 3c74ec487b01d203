// Stand-in for the EaseMob chat SDK v2 (com.easemob.EMCallBack): result callback of the in-process
// chat service in com.easemob.chat. Written from this app's calls.
package com.easemob;

/**
 * Told once when a login, logout or send has finished.
 */
public interface EMCallBack
{
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
