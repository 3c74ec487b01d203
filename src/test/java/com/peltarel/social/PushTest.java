package com.peltarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltarel.TestApp;
import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.server.SocialApi;
import com.peltarel.server.StubServer;
import com.peltarel.service.UpdateService;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    /** The action under which the push service hands its messages to the app's receiver. */
    private static final String GETUI_ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

    private static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** The push service's part: its broadcast to the app, with the extras it carries. */
    private static void push(Bundle extras)
    {
        app().sendBroadcast(new Intent(GETUI_ACTION).setPackage(app().getPackageName()).putExtras(extras));
        ShadowLooper.idleMainLooper();
    }

    private static void payload(String json)
    {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putString("taskid", "task-1");
        extras.putString("messageid", "msg-1");
        extras.putByteArray("payload", json.getBytes(StandardCharsets.UTF_8));
        push(extras);
    }

    private static Notification notification(int id)
    {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static String shown(Notification notification, int id)
    {
        View view = notification.contentView.apply(app(), new FrameLayout(app()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A tap on the notification: its intent is sent, and what it starts is returned. */
    private static Intent tap(Notification notification) throws Exception
    {
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static int installed() throws Exception
    {
        return CurrentVersionUtils.getVerCode(app());
    }

    @Test
    public void clientIdIsUploadedOnceWithTheDeviceMac()
    {
        SocialApi social = StubServer.start().area(SocialApi.class);
        Bundle extras = new Bundle();
        extras.putInt("action", 10002);
        extras.putString("clientid", "cid-first");
        push(extras);
        TestApp.waitFor(() -> AppConfig.getIntance().isUploadClientId());
        JsonObject client = social.pushClients.get("cid-first");
        assertEquals("android", client.get("userDevice").getAsString());
        assertEquals(RuntimeUtils.getMac(app()), client.get("userMac").getAsString());

        extras.putString("clientid", "cid-second");
        push(extras);
        ShadowLooper.idleMainLooper();
        assertNull(social.pushClients.get("cid-second"));
    }

    @Test
    public void vendorPayloadNotifiesUnderTheVendorIdAndOpensTheVendor() throws Exception
    {
        payload("{\"content\":\"今日八折\",\"vendorId\":\"4321\",\"vendorName\":\"街角咖啡\"}");
        Notification notification = notification(4321);
        assertEquals("街角咖啡", shown(notification, R.id.title));
        assertEquals("今日八折", shown(notification, R.id.text_tv));
        Intent opened = tap(notification);
        assertEquals(VendorDetail3Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4321", opened.getStringExtra("vendor_id"));

        payload("{\"content\":\"欢迎光临\",\"vendorName\":\"街角咖啡\"}");
        assertEquals("欢迎光临", shown(notification("".hashCode()), R.id.text_tv));
    }

    @Test
    public void entryTapsOpenTheNamedScreenWithItsParamsOrTheWebLinkAndAnUpgradeStartsTheUpdate() throws Exception
    {
        int v = installed();
        payload("{\"versionCode\":" + v + ",\"title\":\"新话题\",\"content\":\"快来看\",\"action\":2,\"notifyId\":101,"
                + "\"className\":\"" + IntensionDetailActivity.class.getName() + "\","
                + "\"params\":[{\"id\":\"108302\"},{\"type\":0},{\"isNotify\":true}]}");
        Notification screen = notification(101);
        assertEquals("新话题", shown(screen, R.id.title));
        assertEquals("快来看", shown(screen, R.id.text_tv));
        Intent opened = tap(screen);
        assertEquals(IntensionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("108302", opened.getStringExtra("id"));
        assertEquals(0, opened.getIntExtra("type", -1));
        assertTrue(opened.getBooleanExtra("isNotify", false));
        assertEquals("task-1", opened.getStringExtra("pushTaskId"));

        payload("{\"versionCode\":" + v + ",\"title\":\"活动\",\"content\":\"详情\",\"action\":1,\"notifyId\":102,"
                + "\"web_url\":\"http://www.sample-vendor.example/\"}");
        opened = tap(notification(102));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://www.sample-vendor.example/"), opened.getData());

        payload("{\"versionCode\":" + (v + 1) + ",\"title\":\"新版本\",\"content\":\"升级\",\"action\":3,\"notifyId\":103,"
                + "\"upgrade_url\":\"http://www.sample-vendor.example/upgrade/sample-app.apk\"}");
        notification(103).contentIntent.send();
        Intent update = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("http://www.sample-vendor.example/upgrade/sample-app.apk", update.getStringExtra("upgrade_url"));
    }

    /** BitmapDecoderTest's rule: an upgrade (3) shows only below its version, any other action only from it on. */
    @Test
    public void entriesShowOnlyOnTheVersionsTheirActionIsFor() throws Exception
    {
        int v = installed();
        String entry = "{\"title\":\"t\",\"content\":\"c\",\"web_url\":\"http://www.sample-vendor.example/\",";
        payload(entry + "\"action\":2,\"notifyId\":201,\"versionCode\":" + (v + 1) + ",\"className\":\"" + VendorDetail3Activity.class.getName() + "\"}");
        payload(entry + "\"action\":1,\"notifyId\":202,\"versionCode\":" + (v - 1) + "}");
        payload(entry + "\"action\":3,\"notifyId\":203,\"versionCode\":" + v + "}");
        payload(entry + "\"action\":3,\"notifyId\":204,\"versionCode\":" + (v + 1) + "}");
        assertNull(notification(201));
        assertNotNull(notification(202));
        assertNull(notification(203));
        assertNotNull(notification(204));

        // BitmapDecoderTest's own sample: action 2 for version 201, above the installed one
        assertTrue(v < 201);
        payload("{\"versionCode\":201,\"title\":\"xxxx\",\"content\":\"xxxxx\",\"action\":2,\"notifyId\":28394,"
                + "\"className\":\"" + VendorDetail3Activity.class.getName() + "\",\"params\":[{\"id\":\"108302\"}]}");
        assertNull(notification(28394));
    }
}
