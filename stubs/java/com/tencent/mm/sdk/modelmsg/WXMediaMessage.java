// Stand-in for the WeChat SDK's shared message. Written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage
{
    /** What a message carries (a web page here). */
    public interface IMediaObject
    {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject)
    {
        this.mediaObject = mediaObject;
    }

    /** Keeps the thumbnail as PNG bytes. */
    public final void setThumbImage(Bitmap bitmap)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }
}
