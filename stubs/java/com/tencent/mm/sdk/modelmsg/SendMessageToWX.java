// Stand-in for the WeChat SDK's share request and answer. Written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX
{
    public static final int TYPE = 2;

    private SendMessageToWX()
    {
    }

    public static class Req extends BaseReq
    {
        /** A chat. */
        public static final int WXSceneSession = 0;
        /** The moments timeline. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType()
        {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp
    {
        @Override
        public int getType()
        {
            return TYPE;
        }
    }
}
