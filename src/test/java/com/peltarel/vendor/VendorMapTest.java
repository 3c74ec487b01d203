package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.map.MapView;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.activity.VendorLocationActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class VendorMapTest
{
    @Test
    public void theDetailsMapRowShowsTheVendorAndATapOnItsWindowOpensAMapApp()
    {
        Places.vendors();
        Places.takeFix(Places.LAT, Places.LNG);
        VendorDetail3Activity detail = VendorDetailNewTest.open("101");
        VendorDetailNewTest.body(detail).getView().findViewById(R.id.layout_lookmap).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VendorLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("蓝山咖啡馆", next.getStringExtra("vendorName"));

        VendorLocationActivity map = Robolectric.buildActivity(VendorLocationActivity.class, next).setup().get();
        MapView view = (MapView) map.findViewById(R.id.vendor_location_bmapView);
        assertEquals(2, view.getChildCount()); // the marker and its info window
        view.getChildAt(0).performClick(); // the marker shows the window again
        assertEquals(2, view.getChildCount());
        view.getChildAt(1).performClick();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        Uri uri = geo.getData();
        assertEquals("geo", uri.getScheme());
        String[] latLng = uri.getSchemeSpecificPart().split(",");
        // the Baidu point converted for other map apps: a few hundred metres off, not more
        assertTrue(Math.abs(Double.parseDouble(latLng[0]) - Places.LAT) < 0.01);
        assertTrue(Math.abs(Double.parseDouble(latLng[1]) - Places.LNG) < 0.01);
    }
}
