// Stand-in for the Weibo SDK's sign-in service. There is no Weibo app or sign-in page: authorize
// answers onCancel, unless a run has set a signed-in account through signIn(uid, token, nickname,
// avatarUrl); then it answers onComplete with that uid and token. The same account answers
// UsersAPI.show and Weibo shares. Answers come on the main looper. Written from this app's calls.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoHandler
{
    /** How long a sign-in of the stand-in lasts: 30 days. */
    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

    private static String signedInUid;
    private static String signedInToken;
    private static String signedInName;
    private static String signedInAvatarUrl;

    public SsoHandler(Activity activity, AuthInfo authInfo)
    {
    }

    /** Sets the Weibo account that later requests answer with (run set-up, not SDK API). */
    public static void signIn(String uid, String token, String nickname, String avatarUrl)
    {
        signedInUid = uid;
        signedInToken = token;
        signedInName = nickname;
        signedInAvatarUrl = avatarUrl;
    }

    /** Clears the account set by signIn, so requests are cancelled again. */
    public static void signOut()
    {
        signedInUid = null;
        signedInToken = null;
        signedInName = null;
        signedInAvatarUrl = null;
    }

    /** The signed-in account's profile (id, name, avatar_hd), or null when no one is signed in. */
    public static JSONObject signedInProfile()
    {
        if (signedInUid == null)
        {
            return null;
        }
        JSONObject profile = new JSONObject();
        try
        {
            profile.put("id", signedInUid);
            profile.put("name", signedInName);
            profile.put("avatar_hd", signedInAvatarUrl);
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
        return profile;
    }

    public void authorize(final WeiboAuthListener listener)
    {
        final String uid = signedInUid;
        final String token = signedInToken;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (uid == null)
                {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token);
                values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in answers at once, so there is no pending result to finish here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data)
    {
    }
}
