// Stand-in for the Weibo SDK's request base. Written from this app's calls.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest
{
    public String transaction;
}
