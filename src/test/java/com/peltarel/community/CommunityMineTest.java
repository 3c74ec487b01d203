package com.peltarel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.peltarel.TestApp;
import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.activity.MyCollectActivity;
import com.peltarel.activity.MyTopicActivity;
import com.peltarel.fragment.IntensionCollectFrg;
import com.peltarel.fragment.MyTopicFragment;
import com.peltarel.server.CommunityApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

/** My topics (started, joined), my collections, and the more sheet's report and share. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMineTest
{
    @Test
    public void myTopicsPageAndMyCollectionsFollowTheServer()
    {
        CommunityApi server = Community.server();
        Community.network(true);
        TestApp.loginNewUser();
        String user = AppConfig.getIntance().getUserInfo().getUserId();
        for (int i = 0; i < 12; i++)
        {
            CommunityApi.Topic t = new CommunityApi.Topic();
            t.id = 100 + i;
            t.type = 2;
            t.userId = Integer.parseInt(user);
            t.contents = "我的话题" + i;
            t.time = System.currentTimeMillis() - i * 1000;
            server.topics.put(t.id, t);
        }
        CommunityApi.Comment mine = new CommunityApi.Comment();
        mine.userId = Integer.parseInt(user);
        mine.contents = "路过";
        server.topics.get(2).comments.add(mine);

        MyTopicActivity topics = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        View started = page(topics, MyTopicFragment.class, "t", "1");
        ListView list = Community.list(started, R.id.pull_lv_mytopic);
        TestApp.waitFor(() -> Community.rows(list) == 10);
        Community.pull(started, R.id.pull_lv_mytopic, false);
        TestApp.waitFor(() -> Community.rows(list) == 12);
        assertEquals("我的话题11", Community.entry(list, 11).getContents());
        ListView joined = Community.list(page(topics, MyTopicFragment.class, "t", "2"), R.id.pull_lv_mytopic);
        TestApp.waitFor(() -> Community.rows(joined) == 1);
        assertEquals(2, Community.entry(joined, 0).getIntensionId());

        // the more sheet: report goes to the server, share opens the share sheet
        Community.row(list, 0).findViewById(R.id.btn_item_intension_more).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.ll_more_report).performClick();
        TestApp.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", server.reports.get(0).contentId);
        assertEquals("内涵", server.reports.get(0).contentType);
        Community.row(list, 0).findViewById(R.id.btn_item_intension_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_more_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_weinxin) != null);

        // collections: one tab per kind; giving one up in its detail takes it off the list
        server.favourites.put(user, new java.util.concurrent.CopyOnWriteArrayList<>(Arrays.asList(1, 2, 4)));
        MyCollectActivity kept = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView pictures = Community.list(page(kept, IntensionCollectFrg.class, "typeId", 1), R.id.widget_pull_lv);
        ListView jokes = Community.list(page(kept, IntensionCollectFrg.class, "typeId", 2), R.id.widget_pull_lv);
        TestApp.waitFor(() -> Community.rows(pictures) == 2 && Community.rows(jokes) == 1);
        assertEquals(1, Community.entry(pictures, 0).getIntensionId());
        pictures.performItemClick(Community.row(pictures, 0), 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IntensionDetailActivity detail = Robolectric.buildActivity(IntensionDetailActivity.class, open).setup().get();
        TestApp.waitFor(() -> Community.rows(Community.list(detail.getWindow().getDecorView(), R.id.widget_pull_lv)) > 0);
        detail.findViewById(R.id.iv_intentsion_detail_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_more_collect).performClick();
        TestApp.waitFor(() -> Community.rows(pictures) == 1);
        assertEquals(4, Community.entry(pictures, 0).getIntensionId());
        assertEquals(new ArrayList<>(Arrays.asList(2, 4)), new ArrayList<>(server.favourites.get(user)));
    }

    /** The view of the pager's fragment of class cls whose argument key is value. */
    private static View page(FragmentActivity activity, Class<?> cls, String key, Object value)
    {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && value.equals(f.getArguments().get(key)))
                return f.getView();
        throw new AssertionError("no page " + key + "=" + value);
    }
}
