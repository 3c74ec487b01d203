package com.peltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltarel.TestApp;
import com.peltarel.server.AccountApi;
import com.peltarel.server.DealsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.R;

/** The coupon detail screen, started with a coupon id as its code reads. */
@RunWith(RobolectricTestRunner.class)
public class PreferentialActivityTest
{
    static PreferentialActivity open(String extra, java.io.Serializable value)
    {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PreferentialActivity.class);
        if (value instanceof String)
            start.putExtra(extra, (String) value);
        else
            start.putExtra(extra, value);
        return Robolectric.buildActivity(PreferentialActivity.class, start).setup().get();
    }

    static String text(PreferentialActivity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCouponShowsItsDetailAndTakesALikeACollectACommentACommentLikeABuyAndAShare()
    {
        DealsApi deals = StubServer.start().area(DealsApi.class);
        AccountApi.User user = TestApp.loginNewUser();
        String me = String.valueOf(user.id);
        PreferentialActivity screen = open("socialCouponId", "501");
        TestApp.waitFor(() -> text(screen, R.id.tv_preferential_title).equals("咖啡第二杯半价"));
        assertEquals("街角咖啡", text(screen, R.id.tv_preferential_origin));
        assertEquals("¥15", text(screen, R.id.tv_preferential_price));
        assertEquals("0", text(screen, R.id.tv_preferential_likenums));
        assertEquals("http://203.0.113.147/coupon/501.html",
                shadowOf((WebView) screen.findViewById(R.id.wv_preferential)).getLastLoadedUrl());

        screen.findViewById(R.id.btn_comment_heart).performClick();
        TestApp.waitFor(() -> text(screen, R.id.tv_xuanfu_likenums).equals("1"));
        assertTrue(deals.couponUps.get("501").contains(me));

        screen.findViewById(R.id.btn_preferential_collect).performClick();
        TestApp.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, deals.collections.get(0).get("userId").getAsString());

        ((EditText) screen.findViewById(R.id.et_comment_edit)).setText("周末也能用吗");
        screen.findViewById(R.id.btn_comment_publish).performClick();
        ListView comments = (ListView) screen.findViewById(R.id.lv_preferential);
        TestApp.waitFor(() -> comments.getAdapter().getCount() == 2); // the comment and the footer
        JsonObject posted = deals.comments.values().iterator().next();
        assertEquals("周末也能用吗", posted.get("content").getAsString());
        assertEquals(user.id, posted.get("userId").getAsInt());
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("周末也能用吗", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
        row.findViewById(R.id.ll_comment_item).performClick();
        TestApp.waitFor(() -> posted.get("up").getAsInt() == 1);
        TestApp.waitFor(() -> ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.tv_comment_ups)).getText().toString().equals("1"));

        screen.findViewById(R.id.btn_preferential_buy1).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/coupon/501", web.getStringExtra("url"));

        // no QQ account is signed in, so the QQ share is cancelled
        screen.findViewById(R.id.btn_preferential_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_repost_qq).performClick();
        TestApp.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
    }
}
