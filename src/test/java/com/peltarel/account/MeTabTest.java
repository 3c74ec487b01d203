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
import android.widget.EditText;

import com.peltarel.TestApp;
import com.peltarel.activity.AboutActivity;
import com.peltarel.activity.AppLoginActivity;
import com.peltarel.activity.AppSettingActivity;
import com.peltarel.activity.FeedbackActivity;
import com.peltarel.activity.LoginActivity;
import com.peltarel.activity.MyCollectActivity;
import com.peltarel.activity.MyFootprintActivity;
import com.peltarel.activity.TrafficControllActivity;
import com.peltarel.fragment.PersonalFrg;
import com.peltarel.server.AccountApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest
{
    @Before
    public void startServer()
    {
        TestApp.accounts();
    }

    private static String next(Activity from)
    {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensBehindTheLoginCheckAndSettingsKeepTheSwitches()
    {
        AppConfig.getIntance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonalFrg me = (PersonalFrg) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFrg).findFirst().get();
        me.getView().findViewById(R.id.rel_personal_collect).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        me.getView().findViewById(R.id.rel_personal_foot).performClick();
        assertEquals(MyFootprintActivity.class.getName(), next(main));
        TestApp.loginNewUser();
        me.getView().findViewById(R.id.rel_personal_collect).performClick();
        assertEquals(MyCollectActivity.class.getName(), next(main));
        me.getView().findViewById(R.id.per_settings).performClick();
        assertEquals(AppSettingActivity.class.getName(), next(main));

        TrafficControllActivity traffic = Robolectric.buildActivity(TrafficControllActivity.class).setup().get();
        boolean noImg = AppConfig.getIntance().isNoImg(), flow = AppConfig.getIntance().isFlowOnOff();
        traffic.findViewById(R.id.iv_person_imgOnOff).performClick();
        traffic.findViewById(R.id.iv_person_flowOnOff).performClick();
        assertEquals(!noImg, AppConfig.getIntance().isNoImg());
        assertEquals(!flow, AppConfig.getIntance().isFlowOnOff());

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.system_about_panel).performClick();
        assertEquals(AboutActivity.class.getName(), next(settings));
        settings.findViewById(R.id.feedback_panel).performClick();
        assertEquals("feedback_service", shadowOf(settings).getNextStartedActivity().getStringExtra("chatId"));
    }

    @Test
    public void feedbackFormReachesTheServer()
    {
        AccountApi.User user = TestApp.loginNewUser();
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.txtFeedbackContent)).setText("连不上网");
        form.findViewById(R.id.right).performClick();
        TestApp.waitFor(form::isFinishing);
        AccountApi.Feedback sent = TestApp.accounts().feedbacks.get(0);
        assertEquals(user.phone + "|连不上网", sent.phone + "|" + sent.content);
    }

    @Test
    public void thirdPartyLoginCancelsWithoutAnAccountAndWeiboLogsInThroughTheServer()
    {
        AppConfig.getIntance().logout();
        AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
        login.findViewById(R.id.signin_qq).performClick();
        login.findViewById(R.id.signin_wechat).performClick();
        login.findViewById(R.id.signin_twitter).performClick();
        long settled = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(AppConfig.getIntance().isLogin());
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

        SsoHandler.signIn("5551234", "wb-token", "微博用户", "http://tp.example/a.jpg");
        login.findViewById(R.id.signin_twitter).performClick();
        TestApp.waitFor(login::isFinishing);
        assertEquals(2, AppConfig.getIntance().getUserInfo().getUserType());
        AccountApi.User user = TestApp.accounts().users.get(Integer.valueOf(AppConfig.getIntance().getUserInfo().getUserId()));
        assertEquals("5551234|2|微博用户", user.openid + "|" + user.type + "|" + user.name);
    }
}
