package com.peltarel.model;

/**
 * One exchange in the user's record, read with Gson: goods name, points spent and when
 * (createDate in milliseconds).
 */
public class ExchangeRecordEntry
{
    private String name = "";
    private String coin = "";
    private long createDate;

    public String getName()
    {
        return name;
    }

    public String getCoin()
    {
        return coin;
    }

    public long getCreateDate()
    {
        return createDate;
    }
}
