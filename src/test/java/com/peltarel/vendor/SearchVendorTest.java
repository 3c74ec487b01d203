package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.NearVendorActivity;
import com.peltarel.activity.SearchVendorActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.server.StubServer;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class SearchVendorTest
{
    @Test
    public void searchFromTheNearbyListFindsByNameSaysWhenNoneAndOpensTheHit()
    {
        StubServer.start();
        Places.locateAt(Places.LAT, Places.LNG);
        NearVendorActivity near = Robolectric.buildActivity(NearVendorActivity.class).setup().get();
        TestApp.waitFor(() -> RuntimeUtils.bdLocation != null);
        assertEquals(View.VISIBLE, near.findViewById(R.id.right).getVisibility());
        near.findViewById(R.id.right).performClick();
        Intent next = shadowOf(near).getNextStartedActivity();
        assertEquals(SearchVendorActivity.class.getName(), next.getComponent().getClassName());

        SearchVendorActivity search = Robolectric.buildActivity(SearchVendorActivity.class, next).setup().get();
        EditText name = (EditText) search.findViewById(R.id.et_search_vendor);
        TextView action = (TextView) search.findViewById(R.id.tv_search_action);
        shadowOf(search).setCurrentFocus(name); // the typing field holds the focus
        name.setText("没有这家");
        assertEquals("搜索", action.getText().toString());
        action.performClick();
        TestApp.waitFor(() -> "未发现该商家".equals(ShadowToast.getTextOfLatestToast()));

        ListView list = (ListView) search.findViewById(R.id.lv_search_vendor);
        name.setText("咖啡");
        action.performClick();
        TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("蓝山咖啡馆", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_vendor)).getText().toString());
        assertEquals("街角咖啡", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_vendor)).getText().toString());

        list.performItemClick(null, 1, 0);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(VendorDetail3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("107", next.getStringExtra("vendor_id"));
        assertTrue(search.isFinishing());
    }
}
