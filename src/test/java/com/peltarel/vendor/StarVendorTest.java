package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.RatingBar;

import com.peltarel.TestApp;
import com.peltarel.dialog.StarVendorDialog;
import com.peltarel.server.AccountApi;
import com.peltarel.server.VendorApi;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class StarVendorTest
{
    private static void rate(Activity host, float stars, List<Integer> reported)
    {
        StarVendorDialog dialog = new StarVendorDialog(host, "102");
        dialog.setStarVendorListener(reported::add);
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.rat_star_vendor)).setRating(stars);
        dialog.findViewById(R.id.btn_star_vendor_sure).performClick();
    }

    @Test
    public void starsAreKeptOnePerUserAndVendorAndNeedALogin()
    {
        VendorApi server = Places.vendors();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> reported = new ArrayList<>();
        rate(host, 4, reported);
        TestApp.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.vendors.get(102).stars.size());

        AccountApi.User user = TestApp.loginNewUser();
        rate(host, 4.5f, reported);
        TestApp.waitFor(() -> reported.size() == 1);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(4), server.vendors.get(102).stars.get(String.valueOf(user.id)));
        rate(host, 2, reported);
        TestApp.waitFor(() -> reported.size() == 2);
        assertEquals(1, server.vendors.get(102).stars.size());
        assertEquals(Integer.valueOf(2), server.vendors.get(102).stars.get(String.valueOf(user.id)));
    }
}
