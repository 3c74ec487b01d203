package com.peltarel.model;

/**
 * An app a web page offers for download, read with Gson: name, size text such as "12M", and the
 * apk URL.
 */
public class IAppDownEntry
{
    private String name;
    private String size;
    private String url;

    public String getName()
    {
        return name;
    }

    public String getSize()
    {
        return size;
    }

    public String getUrl()
    {
        return url;
    }
}
