package com.peltarel.activity;

import static com.peltarel.activity.PreferentialActivityTest.open;
import static com.peltarel.activity.PreferentialActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.peltarel.TestApp;
import com.peltarel.model.PrefChosenEntry;
import com.peltarel.server.DealsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

/** A coupon's like and collect toggle, and count per user. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialTogglesTest
{
    private static long collectedBy(DealsApi deals, String userId)
    {
        return deals.collections.stream().filter(c -> c.get("userId").getAsString().equals(userId)
                && c.get("socialCouponId").getAsString().equals("502")).count();
    }

    /** Taps the view and returns the toast that its reply shows. */
    private static String tap(android.view.View view)
    {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void likesAndCollectionsToggleAndCountPerUser()
    {
        DealsApi deals = StubServer.start().area(DealsApi.class);
        String first = String.valueOf(TestApp.loginNewUser().id);
        PreferentialActivity screen = open("socialCouponId", "502");
        TestApp.waitFor(() -> text(screen, R.id.tv_preferential_title).equals("电影票立减20元"));
        screen.findViewById(R.id.iv_preferential_like).performClick();
        TestApp.waitFor(() -> text(screen, R.id.tv_preferential_likenums).equals("1"));
        assertEquals("收藏成功", tap(screen.findViewById(R.id.btn_preferential_collect)));
        assertEquals(1, collectedBy(deals, first));

        // another user, on the screen started with the entry itself
        String second = String.valueOf(TestApp.loginNewUser().id);
        TestApp.waitFor(() -> second.equals(AppConfig.getIntance().getUserInfo().getUserId()));
        PrefChosenEntry entry = new Gson().fromJson(deals.coupons.get("502"), PrefChosenEntry.class);
        PreferentialActivity other = open("chosenEntry", entry);
        assertEquals("星光影城", text(other, R.id.tv_preferential_origin));
        other.findViewById(R.id.btn_comment_heart).performClick();
        TestApp.waitFor(() -> text(other, R.id.tv_preferential_likenums).equals("2"));
        other.findViewById(R.id.btn_comment_heart).performClick();
        TestApp.waitFor(() -> text(other, R.id.tv_preferential_likenums).equals("1"));
        assertEquals(Collections.singleton(first), deals.couponUps.get("502"));

        assertEquals("收藏成功", tap(other.findViewById(R.id.btn_preferential_collect)));
        assertEquals(1, collectedBy(deals, second));
        assertEquals("取消收藏成功", tap(other.findViewById(R.id.btn_preferential_collect)));
        assertEquals(0, collectedBy(deals, second));
        assertEquals(1, collectedBy(deals, first));
        assertEquals("收藏成功", tap(other.findViewById(R.id.btn_preferential_collect)));

        // opened again, the screen shows this user's status and the count of all
        PreferentialActivity again = open("socialCouponId", "502");
        TestApp.waitFor(() -> shadowOf(again.findViewById(R.id.btn_preferential_collect).getBackground())
                .getCreatedFromResId() == R.drawable.mark_collect);
        assertEquals("1", text(again, R.id.tv_preferential_likenums));
    }
}
