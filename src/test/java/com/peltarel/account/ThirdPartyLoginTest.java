package com.peltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.peltarel.TestApp;
import com.peltarel.activity.AppLoginActivity;
import com.peltarel.server.AccountApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.view.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** QQ and WeChat sign-ins: the app fetches the user from graph.qq.com / api.weixin.qq.com over https. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest
{
    @Before
    public void startServer()
    {
        TestApp.accounts();
        AppConfig.getIntance().logout();
    }

    @After
    public void signOut()
    {
        Tencent.signOut();
        WXAPIFactory.signOut();
    }

    private static AccountApi.User serverUser()
    {
        return TestApp.accounts().users.get(Integer.valueOf(AppConfig.getIntance().getUserInfo().getUserId()));
    }

    @Test
    public void qqLogsInWithTheUserFromGraphQqAndAWrongTokenShowsItsMessage()
    {
        TestApp.accounts().addQQAccount("qq-openid-1", "qq-token-1", "企鹅用户", "http://qq.example/a");
        Tencent.signIn("qq-openid-1", "stale-token");
        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.findViewById(R.id.signin_qq).performClick();
        TestApp.waitFor(() -> "access token is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.getIntance().isLogin());

        Tencent.signIn("qq-openid-1", "qq-token-1");
        login.findViewById(R.id.signin_qq).performClick();
        TestApp.waitFor(login::isFinishing);
        assertEquals(1, AppConfig.getIntance().getUserInfo().getUserType());
        AccountApi.User user = serverUser();
        assertEquals("qq-openid-1|1|企鹅用户", user.openid + "|" + user.type + "|" + user.name);
    }

    @Test
    public void weChatLogsInWithTheUserFromApiWeixin()
    {
        WXAPIFactory.signIn(TestApp.accounts().addWeChatAccount("wx-openid-1", "微信用户", "http://wx.example/b"));
        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.findViewById(R.id.signin_wechat).performClick();
        Intent answer = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        TestApp.waitFor(login::isFinishing);
        assertEquals(3, AppConfig.getIntance().getUserInfo().getUserType());
        AccountApi.User user = serverUser();
        assertEquals("wx-openid-1|3|微信用户", user.openid + "|" + user.type + "|" + user.name);
    }
}
