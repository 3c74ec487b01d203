package com.peltarel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.activity.AppSettingActivity;
import com.peltarel.dao.UpdateDownInfoDao;
import com.peltarel.dialog.UpdateMessageDialog;
import com.peltarel.model.UpdateDownInfo;
import com.peltarel.server.StubServer;
import com.peltarel.server.UpdateApi;
import com.peltarel.service.UpdateService;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** Checking for a new version, downloading it with UpdateService, resuming, the MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest
{
    private static final Application APP = RuntimeEnvironment.getApplication();

    private static UpdateApi updates()
    {
        return StubServer.start().area(UpdateApi.class);
    }

    /** The activity the app starts next (from any of its threads). */
    private static Intent nextStarted(Activity from)
    {
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static UpdateMessageDialog prompt(Intent intent)
    {
        assertEquals(UpdateMessageDialog.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateMessageDialog.class, intent).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AppSettingActivity checkFromSettings()
    {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.system_check_panel).performClick();
        return settings;
    }

    /** Runs the service for a start intent the app sent, until it starts an activity. */
    private static Intent runService(Intent start)
    {
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        TestApp.waitFor(() -> shadowOf(APP).peekNextStartedActivity() != null);
        return shadowOf(APP).getNextStartedActivity();
    }

    private static File apkFile()
    {
        return new File(Environment.getExternalStorageDirectory(), "download/melnotix/peltarel.apk");
    }

    /** Leaves the download as a pause does: the first part of the file, its size in the table. */
    private static void pauseAt(int size) throws Exception
    {
        try (RandomAccessFile file = new RandomAccessFile(apkFile(), "rw"))
        {
            file.setLength(size);
        }
        UpdateDownInfoDao.getIntance().updateDownedSize(size);
    }

    @Test
    public void checkShowsANewerVersionSaysTheSameIsNewestAndAMandatoryOneCantBeClosed()
    {
        updates().publish(2, "1.1", "修复了已知问题", false);
        AppSettingActivity settings = checkFromSettings();
        UpdateMessageDialog dialog = prompt(nextStarted(settings));
        assertEquals("版本号:1.1", text(dialog, R.id.tv_version));
        assertTrue(StubServer.start().tlsPaths.contains("/upgrade/version.json"));
        assertEquals("修复了已知问题", text(dialog, R.id.tv_descriptions));
        assertEquals("升级", text(dialog, R.id.btn_download));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_update_notofy).getVisibility());
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(dialog.isFinishing());
        // back closes it too, and the next check runs
        dialog = prompt(nextStarted(checkFromSettings()));
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isFinishing());

        // a server that can't be reached is told, and the next check runs
        System.setProperty("http.proxyPort", "1");
        checkFromSettings();
        TestApp.waitFor(() -> "更新出错,请重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("http.proxyPort", String.valueOf(StubServer.start().port()));

        // the same version as the installed one (versionCode 1) is the newest
        updates().publish(1, "1.0", "首个版本", false);
        checkFromSettings();
        TestApp.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // the Wi-Fi tab checks once on its own; off Wi-Fi it asks the user, here with no close
        updates().publish(3, "1.2", "必须更新", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = prompt(nextStarted(main));
        assertEquals("版本号:1.2", text(dialog, R.id.tv_version));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void downloadInstallsAndResumesAndAWrongMd5ClearsTheDownload() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        updates().publish(2, "1.1", "修复了已知问题", false);
        UpdateMessageDialog dialog = prompt(nextStarted(checkFromSettings()));
        dialog.findViewById(R.id.btn_download).performClick();
        Intent start = shadowOf(dialog).getNextStartedService();
        assertTrue(start.getBooleanExtra("isNotify", false));

        Intent install = runService(start);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apkFile().getAbsolutePath(), install.getData().getPath());
        byte[] apk = updates().apk();
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        UpdateDownInfo info = UpdateDownInfoDao.getIntance().getUpdataDownInfo();
        assertEquals(apk.length, info.getAppSize());
        assertEquals(apk.length, info.getDownloadedSize());
        NotificationManager notifications = (NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(10));

        // paused part way, the download goes on from there (the notification's resume action)
        pauseAt(15000);
        Intent resume = new Intent(APP, UpdateService.class).putExtra("isNotify", true).putExtra("updata_state", 4);
        assertEquals(Intent.ACTION_VIEW, runService(resume).getAction());
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));

        // a part that was written wrong fails the MD5 check: the download info is cleared
        pauseAt(15000);
        try (RandomAccessFile file = new RandomAccessFile(apkFile(), "rw"))
        {
            file.seek(100);
            file.write(~apk[100]);
        }
        UpdateMessageDialog failed = prompt(runService(resume));
        assertEquals("O.O文件丢失,是否重新下载?", text(failed, R.id.tv_title));
        info = UpdateDownInfoDao.getIntance().getUpdataDownInfo();
        assertEquals(0, info.getAppSize());
        assertEquals(0, info.getDownloadedSize());
        assertEquals("升级", ((Button) failed.findViewById(R.id.btn_download)).getText().toString());
    }
}
