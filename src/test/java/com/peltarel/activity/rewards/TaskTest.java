package com.peltarel.activity.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.UserInfoActivity;
import com.peltarel.request.RequestFactory;
import com.peltarel.server.AccountApi;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class TaskTest
{
    private static Intent next(Activity from, Class<?> expected)
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens a task's detail from the list and returns its button. */
    private static Button detail(TaskLvActivity tasks, ListView list, int position)
    {
        list.performItemClick(null, position, position);
        return (Button) Robolectric.buildActivity(TaskDetailActivity.class, next(tasks, TaskDetailActivity.class))
                .setup().get().findViewById(R.id.btn_reward_task_detail_do);
    }

    @Test
    public void theTaskListShowsEachTaskAndItsButtonDoesWhatItNames()
    {
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.coin == 10); // the phone-registration task, completed by the login
        RewardStoreActivity store = Robolectric.buildActivity(RewardStoreActivity.class).setup().get();
        store.findViewById(R.id.ll_reward_store_doTask).performClick();
        ActivityController<TaskLvActivity> controller = Robolectric.buildActivity(TaskLvActivity.class,
                next(store, TaskLvActivity.class)).setup();
        TaskLvActivity tasks = controller.get();
        TextView coin = (TextView) tasks.findViewById(R.id.tv_reward_task_coin);
        ListView list = (ListView) tasks.findViewById(R.id.lv_reward_task);
        TestApp.waitFor(() -> coin.getText().toString().equals("10"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("手机号注册 已完成 1/1 +10", Replies.row(list, 0));
        assertEquals("完善个人资料 未完成 0/1 +20", Replies.row(list, 1));
        assertEquals("每日签到 未完成 0/1 +5", Replies.row(list, 2));

        // the offer walls are stand-ins: nothing opens and nothing is earned
        tasks.findViewById(R.id.rel_doTask_youmi).performClick();
        tasks.findViewById(R.id.rel_doTask_dianle).performClick();
        assertNull(shadowOf(tasks).getNextStartedActivity());

        Button signIn = detail(tasks, list, 2);
        assertEquals("签到", signIn.getText().toString());
        signIn.performClick();
        TestApp.waitFor(() -> signIn.getText().toString().equals("已完成"));
        assertEquals(15, user.coin);

        Button profile = detail(tasks, list, 1);
        assertEquals("去完善个人资料", profile.getText().toString());
        profile.performClick();
        next((Activity) profile.getContext(), UserInfoActivity.class);

        assertEquals("已完成", detail(tasks, list, 0).getText().toString());

        controller.pause().resume();
        TestApp.waitFor(() -> coin.getText().toString().equals("15"));
        assertEquals("每日签到 已完成 1/1 +10", Replies.row(list, 2));
        tasks.findViewById(R.id.rel_reward_task_top).performClick();
        assertEquals("15", next(tasks, RewardCompLvActivity.class).getStringExtra("coin"));
    }

    @Test
    public void eachTaskPaysOnce()
    {
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.coin == 10);
        RequestFactory requests = RequestFactory.getInstance();
        assertEquals("1", Replies.await(cb -> requests.completeTask("wsgrzl", cb)).optString("Code"));
        assertEquals(30, user.coin);
        assertEquals("0", Replies.await(cb -> requests.completeTask("wsgrzl", cb)).optString("Code"));
        assertEquals("0", Replies.await(cb -> requests.completeTask("sjhzc", cb)).optString("Code"));
        assertEquals("0", Replies.await(cb -> requests.completeTask("nosuchtask", cb)).optString("Code"));
        assertEquals(30, user.coin);
    }
}
