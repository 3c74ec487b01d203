package com.peltarel.model;

/**
 * Goods of the reward store, read with Gson from data[{id, coin, name, descr, img, amount, type}]:
 * coin is the price in points, amount the number left.
 */
public class RewardGoodsEntry
{
    private int id;
    private String coin = "";
    private String name = "";
    private String descr = "";
    private String img = "";
    private int amount;
    private String type = "";

    public int getId()
    {
        return id;
    }

    public String getCoin()
    {
        return coin;
    }

    public String getName()
    {
        return name;
    }

    public String getDescr()
    {
        return descr;
    }

    public String getImg()
    {
        return img;
    }

    public int getAmount()
    {
        return amount;
    }

    public String getType()
    {
        return type;
    }
}
