package com.peltarel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A comment on a news item, read with Gson from d.comments. comment_time2 is milliseconds as
 * text in the list (or already formatted text for the web page). toString gives the JSON object
 * that the news page's addcomment(...) script takes.
 */
public class NewsCommentEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String account_name;
    private String contents;
    private String nickname;
    private String user_head;
    private String comment_time2;
    private int userid;

    public void setAccount_name(String account_name)
    {
        this.account_name = account_name;
    }

    public String getContents()
    {
        return contents;
    }

    public void setContents(String contents)
    {
        this.contents = contents;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getUser_Head()
    {
        return user_head;
    }

    public void setUser_head(String user_head)
    {
        this.user_head = user_head;
    }

    public String getComment_time2()
    {
        return comment_time2;
    }

    public void setComment_time2(String comment_time2)
    {
        this.comment_time2 = comment_time2;
    }

    public int getUserid()
    {
        return userid;
    }

    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
