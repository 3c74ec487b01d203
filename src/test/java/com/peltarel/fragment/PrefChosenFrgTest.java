package com.peltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.peltarel.TestApp;
import com.peltarel.activity.WebActivity;
import com.peltarel.server.DealsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** The deals tab (main tab 3): the feed in data-saving mode, and a tap that opens the deal. */
@RunWith(RobolectricTestRunner.class)
public class PrefChosenFrgTest
{
    static void network(int type)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static PrefChosenFrg dealsTab(MainActivity main)
    {
        return (PrefChosenFrg) main.getCurrentFragment(3);
    }

    static GridView grid(PrefChosenFrg tab)
    {
        return ((PullToRefreshGridView) tab.getView().findViewById(R.id.lv_prefChosen)).getRefreshableView();
    }

    static int shown(GridView grid)
    {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    private static void answer(int button)
    {
        // the guest nickname dialog of the auto-login may show too: take the one with the button
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(button) != null)
            {
                dialog.findViewById(button).performClick();
                return;
            }
        throw new AssertionError("no dialog shows that button");
    }

    @Test
    public void onAMobileNetworkTheSavingModeAsksBeforeLoadingAndATapOpensTheDeal()
    {
        DealsApi deals = StubServer.start().area(DealsApi.class);
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first start on a mobile network asks; "不加载" turns the saving mode on
        answer(R.id.tv_message_cancle);
        main.findViewById(R.id.rl_maintab_duoshou).performClick();
        PrefChosenFrg tab = dealsTab(main);
        GridView grid = grid(tab);
        assertEquals(0, deals.feedRequests.get());

        // pulling down asks first, then loads
        ((PullToRefreshGridView) tab.getView().findViewById(R.id.lv_prefChosen)).setAutoRefreshing();
        assertEquals("当前为省流量模式,是否继续加载?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_content)).getText().toString());
        answer(R.id.tv_message_sure);
        TestApp.waitFor(() -> shown(grid) == deals.deals.size());
        assertEquals(1, deals.feedRequests.get());
        TextView name = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_prefchosen_name);
        assertEquals("保温水杯", name.getText().toString());

        // in the saving mode a tap only tells so, until the hint is tapped
        grid.performItemClick(null, 1, 1);
        assertEquals(main.getString(R.string.s_flow_model_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        tab.getView().findViewById(R.id.tv_flow_model_hint).performClick();
        TestApp.waitFor(() -> deals.feedRequests.get() == 2 && shown(grid) == deals.deals.size());
        grid.performItemClick(null, 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://item.shop.example/8102", web.getStringExtra("url"));
        assertEquals("保温水杯", web.getStringExtra("title"));
    }
}
