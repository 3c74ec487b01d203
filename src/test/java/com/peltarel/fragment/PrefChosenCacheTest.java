package com.peltarel.fragment;

import static com.peltarel.fragment.PrefChosenFrgTest.dealsTab;
import static com.peltarel.fragment.PrefChosenFrgTest.grid;
import static com.peltarel.fragment.PrefChosenFrgTest.network;
import static com.peltarel.fragment.PrefChosenFrgTest.shown;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.peltarel.TestApp;
import com.peltarel.server.DealsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** The deals feed is kept in the database and fetched again at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class PrefChosenCacheTest
{
    private static GridView startOnWifi()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = grid(dealsTab(main));
        TestApp.waitFor(() -> shown(grid) >= 0);
        return grid;
    }

    @Test
    public void offlineTheTabOffersAReloadThenTheFeedIsFetchedOnceADay()
    {
        DealsApi deals = StubServer.start().area(DealsApi.class);
        network(-1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrefChosenFrg tab = dealsTab(main);
        View error = tab.getView().findViewById(R.id.rel_preferen_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        network(ConnectivityManager.TYPE_WIFI);
        error.findViewById(R.id.network_rror_fragment_reload).performClick();
        TestApp.waitFor(() -> shown(grid(tab)) == 3);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, deals.feedRequests.get());

        // the same day the tab shows what it saved, without asking the feed
        deals.addDeal("折叠雨伞", "12元", "45元");
        assertEquals(3, shown(startOnWifi()));
        assertEquals(1, deals.feedRequests.get());

        // on a later day it fetches the feed again
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        main.getSharedPreferences("shared_filename", Context.MODE_PRIVATE).edit().putString("oldtime", yesterday).commit();
        assertEquals(4, shown(startOnWifi()));
        assertEquals(2, deals.feedRequests.get());
    }
}
