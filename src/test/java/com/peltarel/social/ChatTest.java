package com.peltarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnotix.chat.activity.ChatActivity;
import com.melnotix.chat.util.ChatManagerUtils;
import com.peltarel.TestApp;
import com.peltarel.activity.AddChatUserActivity;
import com.peltarel.activity.ChatAllHistoryActivity;
import com.peltarel.activity.LoginActivity;
import com.peltarel.dialog.LoginConflictDialog;
import com.peltarel.server.AccountApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
    /** The peer's device: a text from one chat account to another through the chat service. */
    private static void send(AccountApi.User from, AccountApi.User to, String text)
    {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setFrom(from.chatName);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(to.chatName);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    private static AccountApi.User peer(String name)
    {
        return TestApp.accounts().addUser("139" + (int) (Math.random() * 1e8), "pw", name);
    }

    /** MainActivity on the Me tab. */
    private static ActivityController<MainActivity> meTab()
    {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_maintab_setting).performClick();
        return main;
    }

    private static String text(View view)
    {
        return ((TextView) view).getText().toString();
    }

    private static String hint(MainActivity main)
    {
        View hint = main.findViewById(R.id.tv_person_item_msgHint);
        return hint.getVisibility() == View.VISIBLE ? text(hint) : "";
    }

    private static View row(ListView list, int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void meTabListsConversationsWithNicknamesOpensTheChatAndSends()
    {
        AccountApi.User friend = peer("小明");
        AccountApi.User me = TestApp.loginNewUser();
        send(friend, me, "你好");
        send(friend, me, "在吗");
        MainActivity main = meTab().get();
        assertEquals("2", hint(main));

        main.findViewById(R.id.rel_personal_mymsg).performClick();
        ActivityController<ChatAllHistoryActivity> history = Robolectric
                .buildActivity(ChatAllHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = (ListView) history.get().findViewById(com.melnotix.chat.R.id.lv_chat_history);
        TestApp.waitFor(() -> "小明".equals(text(row(list, 0).findViewById(R.id.tv_chat_history_name))));
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("在吗", text(row.findViewById(R.id.tv_chat_history_message)));
        assertEquals("2", text(row.findViewById(R.id.tv_chat_history_unread)));
        assertFalse(text(row.findViewById(R.id.tv_chat_history_time)).isEmpty());

        shadowOf(list).performItemClick(0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(history.get()).getNextStartedActivity()).setup().get();
        assertEquals("小明", text(chat.findViewById(R.id.tv_chat_title)));
        ListView messages = (ListView) chat.findViewById(R.id.lv_chat_messages);
        assertEquals(2, messages.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("来了");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("来了", text(row(messages, 2).findViewById(R.id.tv_chat_msg_content)));

        history.pause().resume();
        row = row(list, 0);
        assertEquals("来了", text(row.findViewById(R.id.tv_chat_history_message)));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_chat_history_unread).getVisibility());
    }

    @Test
    public void unreadCountsAddUpOverConversationsReadingOneClearsOnlyItAndOfflineOnesCountAtLogin()
    {
        AccountApi.User first = peer("甲");
        AccountApi.User second = peer("乙");
        AccountApi.User me = TestApp.loginNewUser();
        send(first, me, "一");
        send(first, me, "二");
        ActivityController<MainActivity> main = meTab();
        assertEquals("2", hint(main.get()));
        send(second, me, "三");
        assertEquals("3", hint(main.get()));

        Intent open = new Intent(main.get(), ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_ID, first.chatName);
        Robolectric.buildActivity(ChatActivity.class, open).setup().pause().stop().destroy();
        main.pause().resume();
        assertEquals("1", hint(main.get()));

        NotificationManager notices = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        notices.cancelAll();
        ChatManagerUtils.getInstance().logoutHX(null);
        send(first, me, "四");
        send(second, me, "五");
        assertEquals("1", hint(main.get()));
        ChatManagerUtils.getInstance().loginHX(me.chatName, me.chatName);
        ShadowLooper.idleMainLooper();
        assertEquals("3", hint(main.get()));
        // with the main screen in front, no chat notification is posted
        assertEquals(0, shadowOf(notices).size());
    }

    @Test
    public void addChatUserListsTheUsersSeenLoggedInAndOpensAChatButNotWithOneself()
    {
        AccountApi.User other = TestApp.loginNewUser();
        AddChatUserActivity add = Robolectric.buildActivity(AddChatUserActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) add.findViewById(R.id.widget_pull_lv)).getRefreshableView();
        TestApp.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(add.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());

        AccountApi.User me = TestApp.loginNewUser();
        ChatAllHistoryActivity history = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
        history.addUser(null); // the list's add button
        add = Robolectric.buildActivity(AddChatUserActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ListView list2 = ((PullToRefreshListView) add.findViewById(R.id.widget_pull_lv)).getRefreshableView();
        TestApp.waitFor(() -> list2.getAdapter().getCount() >= list2.getHeaderViewsCount() + list2.getFooterViewsCount() + 2);
        int top = list2.getHeaderViewsCount();
        assertEquals(me.name, text(row(list2, top).findViewById(R.id.tv_add_chater_title)));
        assertEquals(other.name, text(row(list2, top + 1).findViewById(R.id.tv_add_chater_title)));
        shadowOf(list2).performItemClick(top + 1);
        Intent chat = shadowOf(add).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.chatName, chat.getStringExtra(ChatActivity.EXTRA_CHAT_ID));
        assertEquals(other.name, chat.getStringExtra(ChatActivity.EXTRA_NICK_NAME));
    }

    @Test
    public void loginElsewhereShowsTheConflictDialogWhoseButtonLogsOut()
    {
        AccountApi.User me = TestApp.loginNewUser();
        MainActivity main = meTab().get();
        ChatAllHistoryActivity history = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();

        EMChatManager.getInstance().loginFromOtherDevice(me.chatName);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginConflictDialog && dialog.isShowing());
        TextView error = (TextView) history.findViewById(R.id.tv_chat_history_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(history.getString(R.string.chat_account_conflict), text(error));

        dialog.findViewById(R.id.btn_login_conflict_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(AppConfig.getIntance().isLogin());
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertEquals("登录", text(main.findViewById(R.id.btn_logout)));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
