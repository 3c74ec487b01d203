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
    /** A fix kept from an earlier request. */
    public static final int TypeCacheLocation = 65;
    /** A fix worked out on the device without the network. */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network (or another non-GPS provider). */
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private int locType = TypeCriteriaException;
    private String city;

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
        out.writeInt(locType);
        out.writeString(city);
    }

    public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>()
    {
        @Override
        public BDLocation createFromParcel(Parcel in)
        {
            BDLocation location = new BDLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.locType = in.readInt();
            location.city = in.readString();
            return location;
        }

        @Override
        public BDLocation[] newArray(int size)
        {
            return new BDLocation[size];
        }
    };
}
