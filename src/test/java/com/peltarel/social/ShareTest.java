package com.peltarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.model.ShareContent;
import com.peltarel.server.StubServer;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.peltarel.view.wxapi.WXEntryActivity;
import com.peltarel.view.wxapi.WeiBoCallActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    /** Opens the share sheet on the host, as the app's screens do, and taps one target. */
    private static void share(Activity host, int target)
    {
        SharePopWin sheet = new SharePopWin(host, host.getWindow().getDecorView());
        ShareContent content = new ShareContent();
        content.setTitle("爱蹭网");
        content.setContent("走到哪里都可以免费蹭网");
        content.setShareUrl("http://www.sample-vendor.example/share");
        sheet.setShareContent(content);
        sheet.getContentView().findViewById(target).performClick();
        assertTrue(!sheet.isShowing());
    }

    /** Starts the answer screen that the share's stand-in started, and returns the toast it shows. */
    private static String answer(Activity host, Class<? extends Activity> screen)
    {
        Intent answer = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), answer.getComponent() != null ? answer.getComponent().getClassName()
                : host.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Activity shown = Robolectric.buildActivity(screen, answer).setup().get();
        assertTrue(shown.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachTargetWithNoAccountSignedInIsCancelledAndTheAppSaysSo()
    {
        StubServer.start();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();

        share(host, R.id.ll_repost_qq);
        TestApp.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        share(host, R.id.ll_repost_qzone);
        TestApp.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        share(host, R.id.ll_weinxin_friends);
        assertEquals(host.getString(R.string.errcode_cancel), answer(host, WXEntryActivity.class));
        ShadowToast.reset();
        share(host, R.id.ll_weinxin);
        assertEquals(host.getString(R.string.errcode_cancel), answer(host, WXEntryActivity.class));

        share(host, R.id.ll_repost_sina);
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.s_weibo_noinstall_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_content)).getText().toString());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(host.getPackageManager()).installPackage(weibo);
        share(host, R.id.ll_repost_sina);
        assertEquals("取消分享", answer(host, WeiBoCallActivity.class));
    }
}
