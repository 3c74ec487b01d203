package com.peltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.peltarel.TestApp;
import com.peltarel.activity.AppLoginActivity;
import com.peltarel.activity.LoginActivity;
import com.peltarel.activity.RegisterFrgActivity;
import com.peltarel.activity.ResetPasswordFrgActivity;
import com.peltarel.fragment.RegisterFourFrg;
import com.peltarel.fragment.RegisterSecondFrg;
import com.peltarel.fragment.ResetPasswordSecondFrg;
import com.peltarel.fragment.ResetPasswordThirdFrg;
import com.peltarel.server.AccountApi;
import com.peltarel.server.StubServer;
import com.peltarel.utils.BitmapCode;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest
{
    @Before
    public void startServer()
    {
        TestApp.accounts();
    }

    private static void type(Activity a, int id, String text)
    {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code from the text message the server sent to the phone. */
    private static String smsCode(String phone)
    {
        return TestApp.accounts().sms.get(phone).replaceAll("\\D", "");
    }

    private static boolean shows(Activity a, Class<?> fragment)
    {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> fragment.isInstance(f) && f.isVisible());
    }

    @Test
    public void phoneLoginStoresTheUserAndLogsIntoChatButEmptyFieldsAndWrongPasswordDoNot()
    {
        AppConfig.getIntance().logout();
        AccountApi.User other = TestApp.accounts().addUser("13900000001", "right1", "某人");
        LoginActivity entry = Robolectric.buildActivity(LoginActivity.class).setup().get();
        entry.findViewById(R.id.tv_login_goLogin).performClick();
        assertEquals(AppLoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.findViewById(R.id.signin_button).performClick();
        assertEquals("用户名还没输入哦", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username_edit, other.phone);
        type(login, R.id.password_edit, "wrong1");
        login.findViewById(R.id.signin_button).performClick();
        TestApp.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.getIntance().isLogin());

        AccountApi.User user = TestApp.loginNewUser();
        assertTrue(entry.isFinishing());
        assertEquals(user.phone, AppConfig.getIntance().getUserInfo().getUserName());
        assertEquals(user.chatName, AppConfig.getIntance().getUserInfo().getHxLoginInfo());
        assertTrue(StubServer.start().tlsPaths.contains("/Login/login"));
        TestApp.waitFor(() -> user.chatName.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void registerWithTheTextedCodeThenLogInWithTheNewAccount()
    {
        AppConfig.getIntance().logout();
        String phone = "13700000002";
        RegisterFrgActivity reg = Robolectric.buildActivity(RegisterFrgActivity.class).setup().get();
        type(reg, R.id.edit_register_first_phone, phone);
        type(reg, R.id.edit_register_third_pw, "abc123");
        reg.findViewById(R.id.btn_register_first_next).performClick();
        TestApp.waitFor(() -> shows(reg, RegisterSecondFrg.class));
        String code = smsCode(phone);
        type(reg, R.id.edit_register_second_captcha, "000000".equals(code) ? "111111" : "000000");
        reg.findViewById(R.id.btn_register_second_next).performClick();
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.edit_register_second_captcha, code);
        reg.findViewById(R.id.btn_register_second_next).performClick();
        TestApp.waitFor(() -> shows(reg, RegisterFourFrg.class));
        assertEquals("abc123", TestApp.accounts().byPhone(phone).password);
        assertTrue(StubServer.start().tlsPaths.contains("/userregister/regStep3"));

        reg.findViewById(R.id.btn_register_four_login).performClick();
        assertTrue(reg.isFinishing());
        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.onActivityResult(1, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        TestApp.waitFor(() -> AppConfig.getIntance().isLogin());
        assertEquals(phone, AppConfig.getIntance().getUserInfo().getUserName());
    }

    @Test
    public void resetPasswordWithTheTextedCodeThenTheNewPasswordLogsIn()
    {
        AppConfig.getIntance().logout();
        AccountApi.User user = TestApp.accounts().addUser("13600000003", "old123", "忘记");
        ResetPasswordFrgActivity reset = Robolectric.buildActivity(ResetPasswordFrgActivity.class).setup().get();
        type(reset, R.id.edit_reset_pw_first_phone, user.phone);
        type(reset, R.id.edit_reset_pw_first_captcha, "x");
        reset.findViewById(R.id.btn_reset_pw_first_next).performClick();
        assertEquals("您输入的验证码有误", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edit_reset_pw_first_captcha, BitmapCode.getInstance(reset).getCode());
        reset.findViewById(R.id.btn_reset_pw_first_next).performClick();
        TestApp.waitFor(() -> shows(reset, ResetPasswordSecondFrg.class));
        type(reset, R.id.edit_register_second_captcha, smsCode(user.phone));
        reset.findViewById(R.id.btn_register_second_next).performClick();
        TestApp.waitFor(() -> shows(reset, ResetPasswordThirdFrg.class));
        type(reset, R.id.edit_register_third_pw, "new456");
        reset.findViewById(R.id.btn_register_third_sure).performClick();
        TestApp.waitFor(reset::isFinishing);
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(StubServer.start().tlsPaths.contains("/userregister/resetpwdStep3"));

        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class, next).setup().get();
        type(login, R.id.username_edit, user.phone);
        type(login, R.id.password_edit, "new456");
        login.findViewById(R.id.signin_button).performClick();
        TestApp.waitFor(() -> AppConfig.getIntance().isLogin());
        assertEquals(user.phone, AppConfig.getIntance().getUserInfo().getUserName());
    }
}
