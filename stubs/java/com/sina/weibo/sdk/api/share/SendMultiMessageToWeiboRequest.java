// Stand-in for the Weibo SDK's share request. Written from this app's calls.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest
{
    public WeiboMultiMessage multiMessage;
}
