package com.peltarel.model;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * What a share to WeChat, QQ, Qzone or Weibo carries: texts, a link, and a picture as URL,
 * drawable resource or bitmap. params are extra query parameters for the link (never null).
 */
public class ShareContent
{
    private String title = "";
    private String subTitle = "";
    private String content = "";
    private String imageUrl = "";
    private String shareUrl = "";
    /** Drawable resource of the thumbnail, 0 for none. */
    private int img;
    private Bitmap bitmap;
    private HashMap<String, String> params = new HashMap<String, String>();

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public int getImg()
    {
        return img;
    }

    public void setImg(int img)
    {
        this.img = img;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public HashMap<String, String> getParams()
    {
        return params;
    }
}
