// Stand-in for the Weibo SDK's handlers of answers and incoming requests. Written from this
// app's calls.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler
{
    interface Response
    {
        void onResponse(BaseResponse response);
    }

    interface Request
    {
        void onRequest(BaseRequest request);
    }
}
