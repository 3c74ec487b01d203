package com.peltarel.model;

/**
 * A guest account (no phone registration): its chat (EaseMob) user id, nick name and password.
 * AppConfig keeps it as Gson JSON.
 */
public class GuestesEntry
{
    private String hxUserId;
    private String nickName;
    private String password;

    public void setHxUserId(String hxUserId)
    {
        this.hxUserId = hxUserId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
