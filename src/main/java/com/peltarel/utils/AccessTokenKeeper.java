package com.peltarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences, as Gson JSON of the token object.
 */
public class AccessTokenKeeper
{
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_TOKEN = "access_token_json";

    /**
     * Stores the token; null stores nothing.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token)
    {
        if (context == null || token == null)
        {
            return;
        }
        preferences(context).edit().putString(KEY_TOKEN, new Gson().toJson(token)).commit();
    }

    /**
     * The stored token, or null when none is stored or it cannot be read back.
     */
    public static Oauth2AccessToken readAccessToken(Context context)
    {
        if (context == null)
        {
            return null;
        }
        String json = preferences(context).getString(KEY_TOKEN, null);
        if (json == null)
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(json, Oauth2AccessToken.class);
        } catch (RuntimeException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when a new authorization is needed: no token is stored or its session is no longer
     * valid.
     */
    public static boolean isSinaAuthorizeExpired(Context context)
    {
        Oauth2AccessToken token = readAccessToken(context);
        return token == null || !token.isSessionValid();
    }

    /**
     * Forgets the stored token (logout).
     */
    public static void clear(Context context)
    {
        if (context == null)
        {
            return;
        }
        preferences(context).edit().clear().commit();
    }

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
