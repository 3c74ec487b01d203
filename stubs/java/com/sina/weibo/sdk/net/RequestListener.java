// Stand-in for the Weibo SDK's open-API answer listener. Written from this app's calls.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener
{
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
