package com.peltarel.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's common reply {"Code": ..., "Message": "...", "data": ...}, read with Gson; T is the
 * type of data (e.g. List<RewardGoodsEntry>). Code is usually 1 (or 0 on some account calls) for
 * success.
 */
public class HttpResponseEntry<T>
{
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public T getData()
    {
        return data;
    }
}
