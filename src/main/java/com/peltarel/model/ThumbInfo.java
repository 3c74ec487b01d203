package com.peltarel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture attached to a post: its local path or URL. Parcelable so it travels in intents and
 * inside TopInfo.
 */
public class ThumbInfo implements Parcelable
{
    private String filePath;

    public static final Parcelable.Creator<ThumbInfo> CREATOR = new Parcelable.Creator<ThumbInfo>()
    {
        @Override
        public ThumbInfo createFromParcel(Parcel source)
        {
            ThumbInfo info = new ThumbInfo();
            info.setFilePath(source.readString());
            return info;
        }

        @Override
        public ThumbInfo[] newArray(int size)
        {
            return new ThumbInfo[size];
        }
    };

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(filePath);
    }
}
