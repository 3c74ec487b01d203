package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.activity.NearVendorActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.fragment.VendorFragment;
import com.peltarel.server.StubServer;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class NearVendorTest
{
    private static VendorFragment list(NearVendorActivity activity)
    {
        return (VendorFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void wifiTabListsVendorsNearestFirstPagedByTenAndOpensOne()
    {
        StubServer.start();
        Places.locateAt(Places.LAT, Places.LNG);
        RuntimeUtils.bdLocation = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rel_wificonnect_nearVendor).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NearVendorActivity.class.getName(), next.getComponent().getClassName());

        NearVendorActivity activity = Robolectric.buildActivity(NearVendorActivity.class, next).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.lv_near_vendor);
        ListView rows = pull.getRefreshableView();
        // two header rows (the pull header and the vendor line), the vendors, the pull footer
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 13);
        View first = rows.getAdapter().getView(2, null, rows);
        assertEquals("蓝山咖啡馆", ((TextView) first.findViewById(R.id.tv_vendor)).getText().toString());
        assertEquals("0m", ((TextView) first.findViewById(R.id.tv_distance)).getText().toString());

        list(activity).onPullUpToRefresh(pull);
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 15);
        assertEquals("郊外农庄", ((TextView) rows.getAdapter().getView(13, null, rows)
                .findViewById(R.id.tv_vendor)).getText().toString());

        rows.performItemClick(null, 3, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VendorDetail3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("vendor_id"));
    }

    @Test
    public void farFromAnyVendorTheEmptyViewShowsAndAFailedRequestOffersReload()
    {
        StubServer server = StubServer.start();
        Places.locateAt(10.0, 10.0);
        RuntimeUtils.bdLocation = null;
        NearVendorActivity activity = Robolectric.buildActivity(NearVendorActivity.class).setup().get();
        TestApp.waitFor(() -> activity.findViewById(R.id.lv_near_vendor).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_empty_msg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.include_network_error).getVisibility());

        Places.locateAt(Places.LAT, Places.LNG);
        RuntimeUtils.bdLocation = null; // a new run: the fix is taken again
        System.setProperty("http.proxyPort", "1");
        NearVendorActivity failing = Robolectric.buildActivity(NearVendorActivity.class).setup().get();
        View error = failing.findViewById(R.id.include_network_error);
        TestApp.waitFor(() -> error.getVisibility() == View.VISIBLE);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        failing.findViewById(R.id.network_rror_fragment_reload).performClick();
        ListView rows = ((PullToRefreshListView) failing.findViewById(R.id.lv_near_vendor)).getRefreshableView();
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 13);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, failing.findViewById(R.id.rl_empty_msg).getVisibility());
    }
}
