package com.peltarel.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.melnotix.chat.activity.ChatActivity;
import com.peltarel.activity.ChatAllHistoryActivity;
import com.peltarel.activity.LoginActivity;
import com.peltarel.activity.NewsDetailActivity;
import com.peltarel.activity.WebActivity;
import com.peltarel.model.Comment;
import com.peltarel.model.NewsInfoEntry;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

import java.io.File;

/**
 * Starts the app's screens with the extras each one reads, swaps fragments, and sends the app's
 * own broadcasts (to this app only).
 */
public class UILauncherUtil
{
    /** Called by isGoToLogin when the user is logged in. */
    public interface goLoginListener
    {
        void hasLogin();
    }

    private static final String AUTH_CHANNEL_ID = "auth";
    private static UILauncherUtil instance;

    private UILauncherUtil()
    {
    }

    public static synchronized UILauncherUtil getIntance()
    {
        if (instance == null)
        {
            instance = new UILauncherUtil();
        }
        return instance;
    }

    public void launcherActivity(Context context, Class<?> cls)
    {
        start(context, new Intent(context, cls));
    }

    public void launcherActivityWithExtra(Context context, Class<?> cls, Bundle extras)
    {
        Intent intent = new Intent(context, cls);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    /** Starts cls for a result; context must belong to an activity, which gets the result. */
    public void launcherActivityForResult(Context context, Class<?> cls, Bundle extras, int requestCode)
    {
        Intent intent = new Intent(context, cls);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        RuntimeUtils.findActivity(context).startActivityForResult(intent, requestCode);
    }

    /** The login chooser (own account, register, QQ/WeChat/Weibo). */
    public void laucherLoginActivity(Context context)
    {
        launcherActivity(context, LoginActivity.class);
    }

    /** Calls listener (may be null) when the user is logged in, else opens the login screen. */
    public void isGoToLogin(Context context, goLoginListener listener)
    {
        if (AppConfig.getIntance().isLogin())
        {
            if (listener != null)
            {
                listener.hasLogin();
            }
        } else
        {
            laucherLoginActivity(context);
        }
    }

    /** The main screen showing tab index (delivered to the running one through onNewIntent). */
    public void laucherMainActivity(Context context, int index)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * The web page url under title. WebActivity reads no option for the flag (true only for a
     * vendor's micro shop), so it is not passed on.
     */
    public void laucherWebActivity(Context context, String url, String title, boolean isVendorShop)
    {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(context, intent);
    }

    public void laucherNewsDetailActivity(Context context, NewsInfoEntry entry)
    {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsId", String.valueOf(entry.getNewsId()));
        intent.putExtra("newsImageUrl", entry.getThumbnail());
        intent.putExtra("newsTitle", entry.getTitle());
        intent.putExtra("newsContent", entry.getSummary());
        start(context, intent);
    }

    /** The chat with chatId, titled nick, with the peer's and the own avatar URLs. */
    public void laucherChatActivity(Context context, String chatId, String nick, String otherHead, String myHead)
    {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_ID, chatId);
        intent.putExtra(ChatActivity.EXTRA_NICK_NAME, nick);
        intent.putExtra(ChatActivity.EXTRA_USER_HEADER, otherHead);
        intent.putExtra(ChatActivity.EXTRA_MY_HEADER, myHead);
        start(context, intent);
    }

    /** The list of conversations; myHeader is the own avatar URL. */
    public void laucherChatAllHistoryActivity(Context context, String myHeader)
    {
        Intent intent = new Intent(context, ChatAllHistoryActivity.class);
        intent.putExtra("myHeader", myHeader);
        start(context, intent);
    }

    /** Posts (or replaces) notification id with text about the Wi-Fi authentication; a tap opens the app. */
    public void laucherAuthNotification(Context context, int id, String text)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = context.getString(R.string.app_name);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(AUTH_CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, AUTH_CHANNEL_ID);
        } else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
                .setContentIntent(pending).setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public void addFragment(Fragment fragment, int containerId, FragmentActivity activity)
    {
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment)
                .commitAllowingStateLoss();
    }

    public void replaceFlagment(Fragment fragment, int containerId, FragmentActivity activity)
    {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /** Hides from and shows to in containerId, adding to there first when it is not added yet. */
    public void switchContent(Fragment from, Fragment to, int containerId, FragmentActivity activity)
    {
        if (from == to)
        {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (from != null)
        {
            transaction.hide(from);
        }
        if (to.isAdded())
        {
            transaction.show(to);
        } else
        {
            transaction.add(containerId, to);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the system crop screen on the picture source, square, sized width x height, for
     * requestCode of the activity of context. Gives the uri of the file the crop is saved to (in
     * the album folder).
     */
    public Uri startCaptureImg(Uri source, int width, int height, int requestCode, Context context)
    {
        Uri output = Uri.fromFile(new File(PictureUtil.getAlbumDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try
        {
            RuntimeUtils.findActivity(context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e)
        {
            ToastUtil.showShort("没有可以裁剪图片的应用");
        }
        return output;
    }

    /** Tells the screens that a guest account has logged in ("com.bluedragon.guest.login"). */
    public void sendGuestLoginBrocast(Context context)
    {
        send(context, new Intent("com.bluedragon.guest.login"));
    }

    /** Tells the screens that a new version is known ("com.peltarel.updata.notify"). */
    public void sendUpdataNotifyBrocast(Context context)
    {
        send(context, new Intent("com.peltarel.updata.notify"));
    }

    /**
     * Tells the offer screen of socialCouponId that a comment was published
     * ("com.peltarel.preferen.comment"); comment (may be null) is added to its list.
     */
    public void sendPrefCommentBrocast(Context context, String socialCouponId, Comment comment)
    {
        Intent intent = new Intent("com.peltarel.preferen.comment");
        intent.putExtra("socialCouponId", socialCouponId);
        intent.putExtra("commentContent", comment);
        send(context, intent);
    }

    private void send(Context context, Intent intent)
    {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void start(Context context, Intent intent)
    {
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
