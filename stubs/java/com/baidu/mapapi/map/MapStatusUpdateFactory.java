// Stand-in for the Baidu map SDK's camera change factory. Written from this app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory
{
    private MapStatusUpdateFactory()
    {
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom)
    {
        return new MapStatusUpdate();
    }
}
