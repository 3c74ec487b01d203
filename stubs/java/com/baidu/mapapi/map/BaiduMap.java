// Stand-in for the Baidu map SDK's map, a renderer: no tiles are drawn and the map status is not
// kept. It shows each marker and the info window as a clickable image in the centre of its
// MapView; a click on a marker calls the marker click listener, a click on the info window calls
// its own listener. Written from this app's calls.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaiduMap
{
    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private OnMarkerClickListener markerClickListener;
    private ImageView infoWindowView;

    BaiduMap(MapView mapView)
    {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        markerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update)
    {
    }

    /** Adds a marker (the only overlay kind here) and returns it. */
    public Marker addOverlay(OverlayOptions options)
    {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position);
        ImageView view = newImageView(markerOptions.icon);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (markerClickListener != null)
                {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.addView(view);
        return marker;
    }

    /** Shows the window in place of the one shown before. */
    public void showInfoWindow(final InfoWindow infoWindow)
    {
        if (infoWindowView != null)
        {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = newImageView(infoWindow.image);
        infoWindowView.setTranslationY(infoWindow.yOffset);
        infoWindowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (infoWindow.listener != null)
                {
                    infoWindow.listener.onInfoWindowClick();
                }
            }
        });
        mapView.addView(infoWindowView);
    }

    private ImageView newImageView(BitmapDescriptor image)
    {
        ImageView view = new ImageView(mapView.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (image != null)
        {
            image.showIn(view);
        }
        return view;
    }
}
