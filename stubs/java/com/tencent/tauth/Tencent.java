// Stand-in for the QQ open SDK's Tencent entry point (sign-in and share service). There is no QQ
// app: a login or share answers onCancel, unless a run has set a signed-in account through
// signIn(openid, accessToken); then a login answers with that account's openid and access_token
// and a share completes. Answers come on the main looper. Written from this app's calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
    private static String signedInOpenId;
    private static String signedInToken;

    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId)
    {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context)
    {
        return new Tencent(appId);
    }

    /** Sets the QQ account that later logins and shares answer with (run set-up, not SDK API). */
    public static void signIn(String openid, String accessToken)
    {
        signedInOpenId = openid;
        signedInToken = accessToken;
    }

    /** Clears the account set by signIn, so requests are cancelled again. */
    public static void signOut()
    {
        signedInOpenId = null;
        signedInToken = null;
    }

    public boolean isSessionValid()
    {
        return sessionValid;
    }

    public int loginWithOEM(Activity activity, String scope, final IUiListener listener,
            String registerChannel, String installChannel, String businessId)
    {
        final String openid = signedInOpenId;
        final String token = signedInToken;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (openid == null)
                {
                    listener.onCancel();
                    return;
                }
                JSONObject values = new JSONObject();
                try
                {
                    values.put("ret", 0);
                    values.put("openid", openid);
                    values.put("access_token", token);
                }
                catch (JSONException e)
                {
                    throw new IllegalStateException(e);
                }
                sessionValid = true;
                listener.onComplete(values);
            }
        });
        return 0;
    }

    public void logout(Context context)
    {
        sessionValid = false;
    }

    /** The stand-in answers at once, so there is no pending result to finish here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        answerShare(listener);
    }

    private void answerShare(final IUiListener listener)
    {
        final boolean signedIn = signedInOpenId != null;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!signedIn)
                {
                    listener.onCancel();
                    return;
                }
                JSONObject result = new JSONObject();
                try
                {
                    result.put("ret", 0);
                }
                catch (JSONException e)
                {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(result);
            }
        });
    }

    private static void post(Runnable answer)
    {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
