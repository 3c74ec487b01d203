package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.peltarel.TestApp;
import com.peltarel.activity.AllProductInfoActivity;
import com.peltarel.activity.ShowBigImageActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.server.VendorApi;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class AllProductsTest
{
    @Test
    public void allSignatureDishesLoadTheRestOfTheAlbumAndAViewCounts()
    {
        VendorApi server = Places.vendors();
        VendorDetail3Activity detail = VendorDetailNewTest.open("101");
        VendorDetailNewTest.body(detail).getView().findViewById(R.id.btn_vendordetail_all_dishes).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(AllProductInfoActivity.class.getName(), next.getComponent().getClassName());

        AllProductInfoActivity all = Robolectric.buildActivity(AllProductInfoActivity.class, next).setup().get();
        PullToRefreshGridView pull = (PullToRefreshGridView) all.findViewById(R.id.gridView_all_productinfo);
        GridView grid = pull.getRefreshableView();
        // two blank cells, then the 10 dishes the detail carried and the 3 fetched after them
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 15);
        assertEquals("贝果", ((TextView) grid.getAdapter().getView(14, null, grid)
                .findViewById(R.id.tv_pop_productname)).getText().toString());

        grid.performItemClick(null, 2, 0);
        assertEquals(ShowBigImageActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        int id = server.products.values().stream()
                .filter(p -> p.get("name").getAsString().equals("蓝山")).findFirst().get().get("id").getAsInt();
        TestApp.waitFor(() -> server.products.get(id).get("pv").getAsInt() == 1);
        TestApp.waitFor(() -> "1人".equals(((TextView) grid.getAdapter().getView(2, null, grid)
                .findViewById(R.id.tv_pop_item_personcount)).getText().toString()));
    }
}
