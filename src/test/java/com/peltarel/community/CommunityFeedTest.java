package com.peltarel.community;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.fragment.IntensionFragment;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.peltarel.widget.HorizontalListView;

/** The community tab: categories, a page of topics per category, paging, row taps, data-saver mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class CommunityFeedTest
{
    @Test
    public void tabsListTopicsPageThemAndOpenRows()
    {
        Community.server();
        Community.network(true);
        MainActivity main = Community.openTab();
        HorizontalListView types = (HorizontalListView) main.findViewById(R.id.hlv_intension_types);
        assertEquals(3, types.getAdapter().getCount());
        IntensionFragment tab = Community.shownTab(main);
        ListView list = Community.list(tab.getView(), R.id.lv_intension);
        TestApp.waitFor(() -> Community.rows(list) == 10);
        assertEquals("今天的晚霞", Community.entry(list, 0).getContents());

        // the bullet comments: the topic's newest comments over its picture, once that is laid out
        // (a row bound before that asks again when it is bound next, as the list scrolls)
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestApp.waitFor(() -> {
            rows.notifyDataSetChanged();
            return danmu(list).contains("真好看") && danmu(list).contains("在哪拍的");
        });

        Community.pull(tab.getView(), R.id.lv_intension, false);
        TestApp.waitFor(() -> Community.rows(list) == 13);
        assertEquals("我不是懒，我是在节能。", Community.entry(list, 12).getContents());
        Community.pull(tab.getView(), R.id.lv_intension, false);
        TestApp.waitFor(() -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, Community.rows(list));

        // a vendor ad shows its picture and opens the vendor, a topic its detail, an app row downloads the app
        int ad = position(list, 3);
        View adRow = Community.row(list, ad);
        ImageView adPicture = (ImageView) adRow.findViewById(R.id.iv_intension_image);
        TestApp.waitFor(() -> adPicture.getDrawable() instanceof BitmapDrawable); // shop.png is 320 x 160
        Bitmap shop = ((BitmapDrawable) adPicture.getDrawable()).getBitmap();
        assertEquals(2 * shop.getHeight(), shop.getWidth());
        list.performItemClick(adRow, ad + 1, ad + 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VendorDetail3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("50", next.getStringExtra("vendor_id"));
        int joke = position(list, 2);
        list.performItemClick(Community.row(list, joke), joke + 1, joke + 1);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntensionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(Community.entry(list, joke).getIntensionId()), next.getStringExtra("id"));
        assertEquals(2, next.getIntExtra("type", 0));
        Community.row(list, position(list, 4)).findViewById(R.id.ll_intension_image_operate).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://content.example/apk/game.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // another category shows only its own kind
        types.performItemClick(types.getChildAt(2), 2, 2);
        TestApp.waitFor(() -> Community.shownTab(main) != tab && Community.shownTab(main) != null);
        ListView jokes = Community.list(Community.shownTab(main).getView(), R.id.lv_intension);
        TestApp.waitFor(() -> Community.rows(jokes) > 0);
        for (int i = 0; i < Community.rows(jokes); i++)
            assertEquals(2, Community.entry(jokes, i).getType_id());
    }

    @Test
    public void dataSaverModeHoldsLoadingUntilTheHintIsTapped()
    {
        Community.server();
        Community.network(false);
        AppConfig.getIntance().setIsFirstStart(false);
        AppConfig.getIntance().setFirstFlowDialog(false);
        AppConfig.getIntance().setFlowOnOff(true);
        MainActivity main = Community.openTab();
        View page = Community.shownTab(main).getView();
        ListView list = Community.list(page, R.id.lv_intension);
        TextView hint = (TextView) page.findViewById(R.id.tv_flow_model_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        Community.pull(page, R.id.lv_intension, true);
        // past the hint's delayed showing, which would otherwise undo the tap below
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, Community.rows(list));

        hint.performClick();
        TestApp.waitFor(() -> Community.rows(list) == 10);
        assertFalse(hint.isShown());
        list.performItemClick(Community.row(list, 0), 1, 1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    private static int position(ListView list, int type)
    {
        for (int i = 0; i < Community.rows(list); i++)
            if (Community.entry(list, i).getType_id() == type)
                return i;
        throw new AssertionError("no row of type " + type);
    }

    /** The bullet texts now drawn in the list's rows. */
    private static String danmu(ListView list)
    {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            ViewGroup layer = (ViewGroup) list.getChildAt(i).findViewById(R.id.rl_intension_tanmu2);
            for (int j = 0; layer != null && layer.getVisibility() == View.VISIBLE && j < layer.getChildCount(); j++)
                texts.append(((TextView) layer.getChildAt(j)).getText()).append('\n');
        }
        return texts.toString();
    }
}
