package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.activity.VendorLocationActivity;
import com.peltarel.fragment.FragmentVendorDetailOld;
import com.peltarel.server.StubServer;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class VendorDetailOldTest
{
    @Test
    public void anyOtherDetailVersionShowsTheOldPageWithPhotoBannerAndNearbyVendors()
    {
        StubServer.start();
        Places.takeFix(Places.LAT, Places.LNG);

        VendorDetail3Activity detail = VendorDetailNewTest.open("102");
        assertTrue(VendorDetailNewTest.body(detail) instanceof FragmentVendorDetailOld);
        View page = VendorDetailNewTest.body(detail).getView();
        ViewPager banner = (ViewPager) page.findViewById(R.id.vendor_info_pics);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, banner.getAdapter().getCount());

        // the footer's tabs list the vendors near the device, at most 5, by type
        ListView nearby = (ListView) page.findViewById(R.id.lv_vendordetail_foot);
        page.findViewById(R.id.btn_vendordetail_food).performClick();
        TestApp.waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() == 3);
        assertEquals("川味小馆", ((TextView) nearby.getAdapter().getView(1, null, nearby)
                .findViewById(R.id.tv_vendor)).getText().toString());
        page.findViewById(R.id.btn_vendordetail_near).performClick();
        TestApp.waitFor(() -> nearby.getAdapter().getCount() == 5);
        nearby.performItemClick(null, 2, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VendorDetail3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("vendor_id"));

        page.findViewById(R.id.img_vendor_infolocation_rl).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VendorLocationActivity.class.getName(), next.getComponent().getClassName());
    }
}
