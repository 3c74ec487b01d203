// Stand-in for the QQ open SDK's token holder; it only carries the app id. Written from this
// app's calls.
package com.tencent.connect.auth;

public class QQToken
{
    private final String appId;

    public QQToken(String appId)
    {
        this.appId = appId;
    }

    public String getAppId()
    {
        return appId;
    }
}
