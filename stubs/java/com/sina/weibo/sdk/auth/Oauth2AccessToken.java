// Stand-in for the Weibo SDK's access token (uid, token, expiry time in ms). Written from this
// app's calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken
{
    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** Reads the sign-in answer: uid, access_token and expires_in (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle values)
    {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null)
        {
            accessToken.uid = values.getString("uid", "");
            accessToken.token = values.getString("access_token", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn))
            {
                accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
        return accessToken;
    }

    /** A token is valid while it is not empty and not expired. */
    public boolean isSessionValid()
    {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid()
    {
        return uid;
    }

    public String getToken()
    {
        return token;
    }
}
