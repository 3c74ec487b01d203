// Stand-in for the Baidu location SDK's request options; the stand-in's fixes come from Android
// as they are, so the options change nothing. Written from this app's calls.
package com.baidu.location;

public class LocationClientOption
{
    public void setOpenGps(boolean openGps)
    {
    }

    public void setCoorType(String coorType)
    {
    }

    public void setIsNeedAddress(boolean isNeedAddress)
    {
    }
}
