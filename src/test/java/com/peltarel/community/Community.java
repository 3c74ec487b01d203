package com.peltarel.community;

import static org.robolectric.Shadows.shadowOf;

import java.util.stream.IntStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.fragment.IntensionFragment;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.request.RequestFactory;
import com.peltarel.server.CommunityApi;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** What the community tests share: the server's community area, the network, the topic tab. */
final class Community
{
    private Community()
    {
    }

    static CommunityApi server()
    {
        TestApp.accounts();
        return com.peltarel.server.StubServer.start().area(CommunityApi.class);
    }

    /** Puts the device on Wi-Fi (true) or on the mobile network, where data-saver mode applies. */
    static void network(boolean wifi)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Starts the main screen on the community tab (after the config request the splash makes). */
    static MainActivity openTab()
    {
        RequestFactory.getInstance().getHeader();
        TestApp.waitFor(() -> !TextUtils.isEmpty(RuntimeUtils.appimg_url));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(0);
        TestApp.waitFor(() -> shownTab(main) != null);
        return main;
    }

    /** Opens the community tab and taps topic id's row in the first page of the 推荐 feed. */
    static IntensionDetailActivity openFromFeed(int id)
    {
        ListView feed = list(shownTab(openTab()).getView(), R.id.lv_intension);
        TestApp.waitFor(() -> rows(feed) == 10);
        int row = IntStream.range(0, 10).filter(i -> entry(feed, i).getIntensionId() == id).findFirst().getAsInt();
        feed.performItemClick(row(feed, row), row + 1, row + 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(IntensionDetailActivity.class, open).setup().get();
    }

    /** The category page now shown on the community tab, or null. */
    static IntensionFragment shownTab(MainActivity main)
    {
        return (IntensionFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IntensionFragment && f.isVisible()).findFirst().orElse(null);
    }

    static ListView list(View root, int id)
    {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Pulls the list down from its top (down) or up from its end, as a finger does. */
    static void pull(View root, int id, boolean down)
    {
        PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(id);
        ListView l = ptr.getRefreshableView();
        for (int i = 0; !down && i < 100 && l.getLastVisiblePosition() < l.getCount() - 1; i++)
            l.scrollListBy(l.getHeight());
        float y = 400;
        float sign = down ? 1 : -1;
        ptr.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        ptr.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, y + sign * 60, 0));
        ptr.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, y + sign * 700, 0));
        ptr.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, y + sign * 700, 0));
    }

    /** The topics the list's adapter holds. */
    static int rows(ListView list)
    {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static IntenSionEntry entry(ListView list, int position)
    {
        return (IntenSionEntry) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(position);
    }

    /** A fresh view of the row at position (headers not counted), bound by the list's adapter. */
    static View row(ListView list, int position)
    {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
