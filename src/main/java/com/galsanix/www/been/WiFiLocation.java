package com.galsanix.www.been;

/**
 * A position as the SDK keeps it (SQLite table location) and reports it to its server: latitude
 * and longitude as decimal strings.
 */
public class WiFiLocation
{
    public String lat;
    public String lng;

    public WiFiLocation(String lat, String lng)
    {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString()
    {
        return "WiFiLocation{lat=" + lat + ", lng=" + lng + "}";
    }
}
