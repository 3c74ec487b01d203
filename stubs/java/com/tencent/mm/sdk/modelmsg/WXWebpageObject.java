// Stand-in for the WeChat SDK's web-page share object. Written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject
{
    public String webpageUrl;
}
