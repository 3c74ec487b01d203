package com.galsanix.www.wificonnect;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds an AccessPoint from the parcel that AccessPoint.writeToParcel wrote. */
public class AccessPointCreator implements Parcelable.Creator<AccessPoint>
{
  public AccessPoint createFromParcel(Parcel paramParcel)
  {
    return new AccessPoint(paramParcel);
  }

  public AccessPoint[] newArray(int size)
  {
    return new AccessPoint[size];
  }
}
