// Stand-in for the Baidu map SDK's marker description; z-order and dragging are not drawn by the
// stand-in map. Written from this app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions
{
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex)
    {
        return this;
    }

    public MarkerOptions draggable(boolean draggable)
    {
        return this;
    }
}
