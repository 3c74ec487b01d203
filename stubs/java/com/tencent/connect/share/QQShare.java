// Stand-in for the QQ open SDK's share-to-QQ service: it answers like Tencent.shareToQQ (cancel,
// or complete when a run has signed in). Written from this app's calls.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQShare
{
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";

    private final Context context;
    private final QQToken token;

    public QQShare(Context context, QQToken token)
    {
        this.context = context;
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        Tencent.createInstance(token.getAppId(), context).shareToQQ(activity, params, listener);
    }
}
