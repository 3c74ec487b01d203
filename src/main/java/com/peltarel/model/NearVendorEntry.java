package com.peltarel.model;

import java.io.Serializable;

/**
 * A vendor in the nearby and search lists, read with Gson. distance is in metres, userNum the
 * visitors, addVFflag whether the vendor is certified.
 */
public class NearVendorEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String vendorType = "";
    private int vendorid;
    private int distance;
    private String imgurl = "";
    private String info = "";
    private String title = "";
    private int userNum;
    private boolean addVFflag;

    public String getVendorType()
    {
        return vendorType;
    }

    public int getVendorid()
    {
        return vendorid;
    }

    public int getDistance()
    {
        return distance;
    }

    public String getImgurl()
    {
        return imgurl;
    }

    public String getInfo()
    {
        return info;
    }

    public String getTitle()
    {
        return title;
    }

    public int getUserNum()
    {
        return userNum;
    }

    public boolean isAddVFflag()
    {
        return addVFflag;
    }
}
