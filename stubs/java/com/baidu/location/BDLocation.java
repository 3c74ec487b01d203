// Stand-in for the Baidu location SDK's fix. The stand-in's LocationClient fills it from
// Android's own last known fix (coordinates as Android gives them, no Baidu conversion).
// Written from this app's calls.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable
{
    /** A fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be had. */
    public static final int TypeCriteriaException = 62;
    /** A fix from the network (or another non-GPS provider). */
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType = TypeCriteriaException;
    private String city;
    private String addrStr;

    public BDLocation()
    {
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    /** Accuracy in metres. */
    public float getRadius()
    {
        return radius;
    }

    public void setRadius(float radius)
    {
        this.radius = radius;
    }

    public int getLocType()
    {
        return locType;
    }

    public void setLocType(int locType)
    {
        this.locType = locType;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getAddrStr()
    {
        return addrStr;
    }

    public void setAddrStr(String addrStr)
    {
        this.addrStr = addrStr;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
        out.writeInt(locType);
        out.writeString(city);
        out.writeString(addrStr);
    }

    public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>()
    {
        @Override
        public BDLocation createFromParcel(Parcel in)
        {
            BDLocation location = new BDLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.radius = in.readFloat();
            location.locType = in.readInt();
            location.city = in.readString();
            location.addrStr = in.readString();
            return location;
        }

        @Override
        public BDLocation[] newArray(int size)
        {
            return new BDLocation[size];
        }
    };
}
