package com.peltarel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A news item of the news list, read with Gson from d.localnews and cached with LitePal. newsId 0
 * marks the label row put ahead of the local news; newsType 1 is local news, 2 a topic.
 */
public class NewsInfoEntry extends DataSupport implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Gson fills newsId from the JSON key "id". */
    @SerializedName("id")
    private int newsId;
    private int newsType;
    private String title = "";
    private String summary = "";
    private String thumbnail = "";
    private String import_time = "";
    private int zan;
    private int cai;
    private boolean isZaned;
    private boolean isCaied;

    public int getNewsId()
    {
        return newsId;
    }

    public int getNewsType()
    {
        return newsType;
    }

    public void setNewsType(int newsType)
    {
        this.newsType = newsType;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    /** Import time on the server; the next page is asked for with the last row's value. */
    public String getImport_time()
    {
        return import_time;
    }

    public int getZan()
    {
        return zan;
    }

    public void setZan(int zan)
    {
        this.zan = zan;
    }

    public int getCai()
    {
        return cai;
    }

    public void setCai(int cai)
    {
        this.cai = cai;
    }

    public boolean isZaned()
    {
        return isZaned;
    }

    public void setZaned(boolean isZaned)
    {
        this.isZaned = isZaned;
    }

    public boolean isCaied()
    {
        return isCaied;
    }

    public void setCaied(boolean isCaied)
    {
        this.isCaied = isCaied;
    }
}
