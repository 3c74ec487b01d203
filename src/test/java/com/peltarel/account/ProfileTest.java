package com.peltarel.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.peltarel.TestApp;
import com.peltarel.activity.AppLoginActivity;
import com.peltarel.activity.ModifyAddressActivity;
import com.peltarel.activity.ModifyNameActivity;
import com.peltarel.activity.ModifyPasswordActivity;
import com.peltarel.activity.ModifySignActivity;
import com.peltarel.activity.UserInfoActivity;
import com.peltarel.fragment.PersonalFrg;
import com.peltarel.server.AccountApi;
import com.peltarel.server.StubServer;
import com.peltarel.utils.PictureUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest
{
    @Before
    public void startServer()
    {
        TestApp.accounts();
    }

    private static void edit(Class<? extends Activity> screen, String text)
    {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        EditText field = (EditText) a.findViewById(R.id.et_modify_name);
        field.setText(text);
        a.findViewById(R.id.tv_right).performClick();
        field.setText(text + "吗"); // typed on while the change is sent
        TestApp.waitFor(a::isFinishing);
    }

    @Test
    public void meTabShowsTheUserWhoseProfileChangesReachTheServerThenPasswordChangeLogsOut() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonalFrg me = (PersonalFrg) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFrg).findFirst().get();
        TextView shownName = (TextView) me.getView().findViewById(R.id.tv_personal_name);
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.name.equals(shownName.getText().toString()));

        edit(ModifyNameActivity.class, "新名字");
        TestApp.waitFor(() -> "新名字".equals(shownName.getText().toString()));
        edit(ModifyAddressActivity.class, "杭州");
        edit(ModifySignActivity.class, "你好");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_userinfo_sex).performClick();
        PopupWindow sex = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.item_popupwindows_female).performClick();
        TestApp.waitFor(() -> "女".equals(user.gender));
        assertEquals("新名字|杭州|你好", user.name + "|" + user.region + "|" + user.signature);
        assertEquals("杭州|你好", AppConfig.getIntance().getUserInfo().getUserAddress() + "|"
                + AppConfig.getIntance().getUserInfo().getUserSign());

        File jpeg = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg))
        {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        info.setAndSaveHeaderImage(jpeg.getPath(), null, false);
        TestApp.waitFor(() -> !user.photo.isEmpty() && AppConfig.getIntance().getUserInfo().getHeadIcon().endsWith(user.photo));
        assertEquals("http://203.0.113.10:90/userheaderphoto/" + user.photo, AppConfig.getIntance().getUserInfo().getHeadIcon());
        try (InputStream in = new URL(AppConfig.getIntance().getUserInfo().getHeadIcon()).openStream())
        {
            assertArrayEquals(Base64.getMimeDecoder().decode(PictureUtil.bitmapToString(jpeg.getPath(), 30)), in.readAllBytes());
        }

        ModifyPasswordActivity pw = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) pw.findViewById(R.id.et_modify_psw_old)).setText("notmine1");
        ((EditText) pw.findViewById(R.id.et_modify_psw_new_one)).setText("fresh123");
        ((EditText) pw.findViewById(R.id.et_modify_psw_new_two)).setText("fresh123");
        pw.findViewById(R.id.tv_right).performClick();
        long settled = System.currentTimeMillis() + 1500;
        TestApp.waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(AppConfig.getIntance().isLogin());
        assertEquals("secret1", user.password);
        ((EditText) pw.findViewById(R.id.et_modify_psw_old)).setText("secret1");
        pw.findViewById(R.id.tv_right).performClick();
        TestApp.waitFor(pw::isFinishing);
        assertEquals("fresh123", user.password);
        assertTrue(StubServer.start().tlsPaths.contains("/userregister/changeUserInfo"));
        assertFalse(AppConfig.getIntance().isLogin());
        assertTrue(info.isFinishing());
        Intent next = shadowOf(pw).getNextStartedActivity();
        assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.phone, next.getStringExtra("userName"));
    }

    @Test
    public void logoutFromTheMeTabEndsTheSessionAndChat()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonalFrg me = (PersonalFrg) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFrg).findFirst().get();
        AccountApi.User user = TestApp.loginNewUser();
        TestApp.waitFor(() -> user.chatName.equals(EMChatManager.getInstance().getCurrentUser()));
        me.getView().findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_sure).performClick();
        TestApp.waitFor(() -> !AppConfig.getIntance().isLogin());
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        assertEquals(main.getString(R.string.s_personal_login),
                ((TextView) me.getView().findViewById(R.id.tv_personal_name)).getText().toString());
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.bluedragon.logout".equals(i.getAction())));
    }
}
