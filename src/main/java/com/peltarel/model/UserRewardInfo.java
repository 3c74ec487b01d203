package com.peltarel.model;

/**
 * The user's reward account (api/account/info data): points held.
 */
public class UserRewardInfo
{
    private String coin = "";

    public String getCoin()
    {
        return coin;
    }
}
