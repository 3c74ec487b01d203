// Stand-in for the Weibo SDK's app registration data (app key, redirect url, scope); the
// stand-in signs in without them. Written from this app's calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo
{
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope)
    {
    }
}
