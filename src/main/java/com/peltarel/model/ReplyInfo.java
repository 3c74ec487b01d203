package com.peltarel.model;

/**
 * A reply under a message-board post: who replied (id, name, photo), what and when, and the ids
 * of the message it answers.
 */
public class ReplyInfo
{
    private String id;
    private String replyId;
    private String replyName;
    private String replyContent;
    private String replyCreatetime;
    private String replyPhotoUrl;
    private String replyMsgId;
    private String socialLeaveMsgId;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /** Id of the replying user. */
    public void setReplyId(String replyId)
    {
        this.replyId = replyId;
    }

    public String getReplyName()
    {
        return replyName;
    }

    public void setReplyName(String replyName)
    {
        this.replyName = replyName;
    }

    public String getReplyContent()
    {
        return replyContent;
    }

    public void setReplyContent(String replyContent)
    {
        this.replyContent = replyContent;
    }

    public void setReplyCreatetime(String replyCreatetime)
    {
        this.replyCreatetime = replyCreatetime;
    }

    public void setReplyPhotoUrl(String replyPhotoUrl)
    {
        this.replyPhotoUrl = replyPhotoUrl;
    }

    public void setReplyMsgId(String replyMsgId)
    {
        this.replyMsgId = replyMsgId;
    }

    public void setSocialLeaveMsgId(String socialLeaveMsgId)
    {
        this.socialLeaveMsgId = socialLeaveMsgId;
    }
}
