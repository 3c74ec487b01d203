package com.peltarel.model;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * A city and its postal (zip) code, loaded once from assets/zipcode.txt into LitePal; the topic
 * list asks for local content by the zip code of the located city.
 */
public class CityCodeEntry extends DataSupport
{
    /** Returned by selectCodeBaseCity when the city is unknown. */
    public static final String NO_CODE = "0";

    private String city;
    private String code;

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * Zip code of the city, matched with or without a trailing "市" (Baidu gives "北京市"), or "0"
     * when the table does not hold it.
     */
    public static String selectCodeBaseCity(String city)
    {
        if (city == null || city.length() == 0)
        {
            return NO_CODE;
        }
        String shortName = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        List<CityCodeEntry> found = DataSupport.where("city = ? or city = ? or city = ?", city, shortName,
                shortName + "市").find(CityCodeEntry.class);
        for (CityCodeEntry entry : found)
        {
            if (entry.getCode() != null && entry.getCode().length() > 0)
            {
                return entry.getCode();
            }
        }
        return NO_CODE;
    }
}
