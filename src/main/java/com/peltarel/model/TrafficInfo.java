package com.peltarel.model;

import org.litepal.crud.DataSupport;

/**
 * Traffic used on one company Wi-Fi, kept with LitePal: one row per SSID, traffic in bytes,
 * time "yyyy-MM-dd HH:mm:ss" of the last disconnect.
 */
public class TrafficInfo extends DataSupport
{
    private long id;
    private String ssid;
    private long traffic;
    private String time;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getSsid()
    {
        return ssid;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public long getTraffic()
    {
        return traffic;
    }

    public void setTraffic(long traffic)
    {
        this.traffic = traffic;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    @Override
    public String toString()
    {
        return "TrafficInfo{id=" + id + ", ssid=" + ssid + ", traffic=" + traffic + ", time=" + time + "}";
    }
}
