package com.peltarel.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.ShopPromotionActivity;
import com.peltarel.server.AccountApi;
import com.peltarel.server.VendorApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import android.content.Intent;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class ShopPromotionTest
{
    private static void promote(ShopPromotionActivity screen, String text)
    {
        ((EditText) screen.findViewById(R.id.z_shop_promotion_content)).setText(text);
        screen.findViewById(R.id.right).performClick();
    }

    @Test
    public void theOwnersPromotionIsStoredAndPushesStopAtTheMonthlyLimit()
    {
        VendorApi server = Places.vendors();
        AccountApi.User owner = TestApp.loginNewUser();
        VendorApi.Vendor shop = server.vendors.get(102);
        shop.ownerId = owner.id;
        // the Me tab fetches the user info on the login broadcast; the owner's carries the vendor
        Robolectric.buildActivity(MainActivity.class).setup().get().sendBroadcast(new Intent("com.bluedragon.login"));
        TestApp.waitFor(() -> AppConfig.getIntance().getVendorBean() != null);
        assertEquals(4, AppConfig.getIntance().getVendorBean().getPushCountRemain());

        ShopPromotionActivity screen = Robolectric.buildActivity(ShopPromotionActivity.class).setup().get();
        promote(screen, "周末八折");
        TestApp.waitFor(() -> "店铺促销推广添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周末八折", shop.promo);
        assertEquals(3, AppConfig.getIntance().getVendorBean().getPushCountRemain());
        assertEquals("今天还可以推送3次", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());

        // meanwhile the month's other pushes were sent from another phone
        for (int i = 0; i < 3; i++)
            shop.promotions.add(new String[] { "", "1", java.time.YearMonth.now().toString() });
        promote(screen, "满百减十");
        TestApp.waitFor(() -> "超过每月推送上限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周末八折", shop.promo);
        assertTrue(server.ownerVendor(owner.id).get("pushCountRemain").getAsInt() == 0);
    }
}
