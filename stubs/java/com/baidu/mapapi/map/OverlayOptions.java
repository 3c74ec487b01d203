// Stand-in for the Baidu map SDK's overlay description; markers are the only overlays here.
// Written from this app's calls.
package com.baidu.mapapi.map;

public abstract class OverlayOptions
{
}
