// Stand-in for the Weibo SDK's share answer: errCode 0 success, 1 cancelled, 2 failed. Written
// from this app's calls.
package com.sina.weibo.sdk.api.share;

public class BaseResponse
{
    public int errCode;
    public String errMsg;
    public String transaction;
}
