package com.peltarel.activity.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.fragment.PersonalFrg;
import com.peltarel.request.RequestFactory;
import com.peltarel.server.AccountApi;
import com.peltarel.server.RewardsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class RewardStoreTest
{
    private static Intent next(Activity from, Class<?> expected)
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a good of the store, fills in the phone, asks to exchange it and returns the toast. */
    private static String exchange(RewardStoreActivity store, int position, String phone)
    {
        ((GridView) store.findViewById(R.id.grid_reward_store)).performItemClick(null, position, position);
        Activity info = Robolectric.buildActivity(RewardGoodsInfoActivity.class,
                next(store, RewardGoodsInfoActivity.class)).setup().get();
        ((EditText) info.findViewById(R.id.edit_reward_goods_phone)).setText(phone);
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.tv_reward_goods_exchange).performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theStoreFromTheMeTabExchangesGoodsForCoins()
    {
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.coin == 10);
        user.coin = 150;
        RewardsApi.Goods phoneCard = StubServer.start().area(RewardsApi.class).goods.get(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonalFrg me = (PersonalFrg) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFrg).findFirst().get();
        me.getView().findViewById(R.id.rel_personal_myReward).performClick();
        RewardStoreActivity store = Robolectric.buildActivity(RewardStoreActivity.class,
                next(main, RewardStoreActivity.class)).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.grid_reward_store);
        TestApp.waitFor(() -> text(store, R.id.tv_reward_store_coin).equals("150") && grid.getCount() == 5);

        assertEquals("请输入正确的手机号码", exchange(store, 0, "12345"));
        assertEquals("兑换成功", exchange(store, 0, "13800138000"));
        assertEquals(50, user.coin);
        assertEquals(49, phoneCard.amount);
        assertEquals("积分不足", exchange(store, 0, "13800138000"));
        assertEquals("商品已经兑换完了", exchange(store, 4, "13800138000"));
        assertEquals(50, user.coin);

        store.findViewById(R.id.ll_reward_store_record).performClick();
        Activity records = Robolectric.buildActivity(RewardGoodsRecordActivity.class,
                next(store, RewardGoodsRecordActivity.class)).setup().get();
        ListView exchanges = ((PullToRefreshListView) records.findViewById(R.id.widget_pull_lv)).getRefreshableView();
        TestApp.waitFor(() -> Replies.rows(exchanges) == 1);
        assertTrue(Replies.row(exchanges, 0), Replies.row(exchanges, 0).matches("10元话费 \\S+ \\S+ -100"));

        store.findViewById(R.id.ll_reward_store_coin).performClick();
        Activity coins = Robolectric.buildActivity(RewardCompLvActivity.class,
                next(store, RewardCompLvActivity.class)).setup().get();
        assertEquals("150", text(coins, R.id.tv_reward_compelet_detail_coin));
        ListView coinRecord = ((PullToRefreshListView) coins.findViewById(R.id.widget_pull_lv)).getRefreshableView();
        TestApp.waitFor(() -> Replies.rows(coinRecord) == 2);
        assertTrue(Replies.row(coinRecord, 0).matches("兑换10元话费 \\S+ \\S+ -100"));
        assertTrue(Replies.row(coinRecord, 1).matches("手机号注册 \\S+ \\S+ \\+10"));
    }

    /** Drags the list's end up, as a finger pulls for the next page. */
    private static void pullUp(PullToRefreshListView pull)
    {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        TestApp.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /** Opens a record screen and pulls up page by page: rows shown after the first page and each pull. */
    private static String pages(Class<? extends Activity> screen, int pulls)
    {
        Activity records = Robolectric.buildActivity(screen).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.widget_pull_lv);
        ListView list = pull.getRefreshableView();
        TestApp.waitFor(() -> Replies.rows(list) > 0);
        StringBuilder counts = new StringBuilder().append(Replies.rows(list));
        for (int i = 0; i < pulls; i++)
        {
            pullUp(pull);
            TestApp.waitFor(() -> !pull.isRefreshing());
            counts.append(' ').append(Replies.rows(list));
        }
        return counts.toString();
    }

    @Test
    public void recordsComeFifteenAtATimeAndShowAnEmptyViewWhenThereAreNone()
    {
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.coin == 10);
        Activity none = Robolectric.buildActivity(RewardGoodsRecordActivity.class).setup().get();
        View empty = none.findViewById(R.id.ll_empty_data);
        TestApp.waitFor(() -> empty.getVisibility() == View.VISIBLE
                && text(none, R.id.tv_none_data).equals("暂无兑换记录~"));

        user.coin = 2000;
        for (int i = 0; i < 32; i++)
            assertEquals("1", Replies.await(cb -> RequestFactory.getInstance()
                    .exchangeGoods("1", "13800138000", "3", "2", cb)).optString("Code"));
        assertEquals(400, user.coin);
        assertEquals("15 30 32 32", pages(RewardGoodsRecordActivity.class, 3));
        assertEquals("15 30 33", pages(RewardCompLvActivity.class, 2));
    }
}
