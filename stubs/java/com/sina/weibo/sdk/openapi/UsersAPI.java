// Stand-in for the Weibo open API's user profile call: no network; show answers from the account
// signed in through SsoHandler.signIn (JSON with id, name and avatar_hd), or with a WeiboException
// when that account is not the one asked for. Answers come on the main looper. Written from this
// app's calls.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI
{
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken)
    {
    }

    public void show(long uid, final RequestListener listener)
    {
        final JSONObject profile = SsoHandler.signedInProfile();
        final boolean found = profile != null && String.valueOf(uid).equals(profile.optString("id"));
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (found)
                {
                    listener.onComplete(profile.toString());
                }
                else
                {
                    listener.onWeiboException(new WeiboException("no such user signed in"));
                }
            }
        });
    }
}
