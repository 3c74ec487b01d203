package com.peltarel.community;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.fragment.IntensionFragment;
import com.peltarel.server.CommunityApi;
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

    /** Starts the main screen on the community tab and returns it. */
    static MainActivity openTab()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(0);
        TestApp.waitFor(() -> shownTab(main) != null);
        return main;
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
}
