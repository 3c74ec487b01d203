// Stand-in for the Baidu map SDK's camera change; the stand-in map draws no tiles, so the centre
// and zoom are not kept. Written from this app's calls.
package com.baidu.mapapi.map;

public class MapStatusUpdate
{
    MapStatusUpdate()
    {
    }
}
