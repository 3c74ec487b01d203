package com.peltarel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.fragment.IntensionFragment;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest
{
    @Test
    public void feedShowsTopicsOfTheTab()
    {
        Community.server();
        Community.network(true);
        MainActivity main = Community.openTab();
        IntensionFragment tab = Community.shownTab(main);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_intension)).getRefreshableView();
        TestApp.waitFor(() -> list.getAdapter().getCount() > 2);
        System.out.println("ROWS " + list.getAdapter().getCount() + " now=" + System.currentTimeMillis());
    }
}
