// Stand-in for the Weibo SDK's shared message. Written from this app's calls.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage
{
    public TextObject textObject;
    public ImageObject imageObject;
}
