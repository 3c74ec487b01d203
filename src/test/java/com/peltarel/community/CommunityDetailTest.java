package com.peltarel.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.server.CommunityApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** A topic's detail and comments, and liking and keeping topics from the list and the detail. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDetailTest
{
    @Test
    public void detailShowsTheTopicAndItsCommentsAndTakesANewOne()
    {
        CommunityApi server = Community.server();
        Community.network(true);
        TestApp.loginNewUser();
        int user = Integer.parseInt(AppConfig.getIntance().getUserInfo().getUserId());
        MainActivity main = Community.openTab();
        ListView feed = Community.list(Community.shownTab(main).getView(), R.id.lv_intension);
        TestApp.waitFor(() -> Community.rows(feed) > 0);
        feed.performItemClick(Community.row(feed, 0), 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IntensionDetailActivity detail = Robolectric.buildActivity(IntensionDetailActivity.class, open).setup().get();
        ListView comments = Community.list(detail.getWindow().getDecorView(), R.id.widget_pull_lv);
        TestApp.waitFor(() -> Community.rows(comments) == 2);
        assertEquals("今天的晚霞", ((TextView) detail.findViewById(R.id.tv_intension_content)).getText().toString());
        assertEquals("在哪拍的", text(comments, 0));

        // an empty or over-long comment is refused before it is sent
        EditText box = (EditText) detail.findViewById(R.id.edit_comment_intension);
        box.setText("   ");
        detail.findViewById(R.id.btn_intension_detail_comment).performClick();
        assertEquals("您还未输入任何内容", ShadowToast.getTextOfLatestToast());
        box.setText(new String(new char[201]).replace('\0', '长'));
        detail.findViewById(R.id.btn_intension_detail_comment).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1"));
        assertEquals(2, server.topics.get(1).comments.size());

        box.setText("我也去过");
        detail.findViewById(R.id.btn_intension_detail_comment).performClick();
        TestApp.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我也去过", text(comments, 0));
        assertEquals(3, server.topics.get(1).comments.size());
        assertEquals(user, server.topics.get(1).comments.get(0).userId);
        assertEquals("", box.getText().toString());

        // comments come ten a page; "more" loads the next page
        for (int i = 0; i < 11; i++)
        {
            CommunityApi.Comment c = new CommunityApi.Comment();
            c.contents = "楼" + i;
            c.time = System.currentTimeMillis();
            server.topics.get(2).comments.add(0, c);
        }
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), IntensionDetailActivity.class)
                .putExtra("id", "2").putExtra("type", 2);
        IntensionDetailActivity second = Robolectric.buildActivity(IntensionDetailActivity.class, byId).setup().get();
        ListView page = Community.list(second.getWindow().getDecorView(), R.id.widget_pull_lv);
        TestApp.waitFor(() -> Community.rows(page) == 10);
        TextView more = (TextView) second.findViewById(R.id.tv_addmore_message);
        assertEquals("查看更多评论(12)", more.getText().toString());
        more.performClick();
        TestApp.waitFor(() -> Community.rows(page) == 12);
        assertEquals("哈哈哈", text(page, 11));
    }

    @Test
    public void likesAndFavouritesToggleForTheUserFromTheListAndTheDetail()
    {
        CommunityApi server = Community.server();
        Community.network(true);
        TestApp.loginNewUser();
        String user = AppConfig.getIntance().getUserInfo().getUserId();
        MainActivity main = Community.openTab();
        ListView feed = Community.list(Community.shownTab(main).getView(), R.id.lv_intension);
        TestApp.waitFor(() -> Community.rows(feed) > 0);
        IntenSionEntry first = Community.entry(feed, 0);
        View row = Community.row(feed, 0);

        row.findViewById(R.id.btn_item_intension_zan).performClick();
        TestApp.waitFor(first::isZaned);
        assertEquals(13, first.getZan());
        assertTrue(server.topics.get(1).zan.contains(user));
        Community.row(feed, 0).findViewById(R.id.btn_item_intension_zan).performClick();
        TestApp.waitFor(() -> !first.isZaned());
        assertEquals(12, first.getZan());
        assertFalse(server.topics.get(1).zan.contains(user));

        row.findViewById(R.id.btn_item_intension_collect).performClick();
        TestApp.waitFor(first::isCollect);
        assertEquals(1, (int) server.favourites.get(user).get(0));
        row.findViewById(R.id.btn_item_intension_collect).performClick();
        TestApp.waitFor(() -> !first.isCollect());
        assertTrue(server.favourites.get(user).isEmpty());

        // opened by id only (as from the favourites or my topics), the detail keeps the server's copy
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), IntensionDetailActivity.class)
                .putExtra("id", "5").putExtra("type", 2);
        IntensionDetailActivity detail = Robolectric.buildActivity(IntensionDetailActivity.class, byId).setup().get();
        TestApp.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_intension_content)).getText().length() > 0);
        detail.findViewById(R.id.ll_intentsion_detail_zan).performClick();
        TestApp.waitFor(() -> server.topics.get(5).zan.contains(user));
        detail.findViewById(R.id.ll_intension_detail_cai).performClick();
        TestApp.waitFor(() -> server.topics.get(5).cai.contains(user));
        detail.findViewById(R.id.ll_intension_detail_cai).performClick();
        TestApp.waitFor(() -> !server.topics.get(5).cai.contains(user));
        assertTrue(server.topics.get(5).zan.contains(user));

        detail.findViewById(R.id.iv_intentsion_detail_more).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_more_collect).getVisibility());
        sheet.findViewById(R.id.ll_more_collect).performClick();
        TestApp.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.favourites.get(user).contains(5));
    }

    @Test
    public void promotedAppPageShowsEachScreenshotOnceAndLikesForTheUser()
    {
        CommunityApi server = Community.server();
        Community.network(true);
        TestApp.loginNewUser();
        String user = AppConfig.getIntance().getUserInfo().getUserId();
        IntensionDetailActivity detail = Community.openFromFeed(3);

        // the page shows once the server answers, which sets the feed's entry again
        View pages = detail.findViewById(R.id.vp_share_app_detail);
        TestApp.waitFor(pages::isShown);
        ViewPager gallery = (ViewPager) pages.findViewById(R.id.viewPager);
        assertEquals(2, gallery.getAdapter().getCount());
        gallery.setCurrentItem(1);
        gallery.findViewWithTag("http://content.example/upload/tower.png").performClick();
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, big.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) big.getSerializableExtra("images")).size());

        detail.findViewById(R.id.ll_intension_app_zan).performClick();
        TestApp.waitFor(() -> server.topics.get(3).zan.contains(user));
        assertFalse(server.topics.get(3).cai.contains(user));
    }

    private static String text(ListView list, int position)
    {
        return ((TextView) Community.row(list, position).findViewById(R.id.tv_comment_intension_content)).getText().toString();
    }
}
