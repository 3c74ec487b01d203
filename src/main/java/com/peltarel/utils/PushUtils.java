/*
 * Builds and posts a status-bar notification for one pushed message, using a custom layout filled
 * with its title, subtitle and the current time. The entry's action code picks what a tap does.
 * Code 0 launches SplashActivity, 1 views a URL, 2 starts the activity named in the params, and 3
 * starts UpdateService. For code 3 the intent becomes a service PendingIntent directly; for every
 * other code it is wrapped in a broadcast to NotificationClickReceiver. setParams copies the
 * entry's params into the intent's extras.
 */
package com.peltarel.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.peltarel.activity.SplashActivity;
import com.peltarel.model.PushEntry;
import com.peltarel.receiver.NotificationClickReceiver;
import com.peltarel.service.UpdateService;
import com.melnotix.chat.R;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

public class PushUtils {

	/**
	 * Holds the single instance, which keeps the context from the first getInstance call; contexts
	 * passed in later calls are ignored.
	 */
	private static PushUtils instance;
	private Context mContext;

	private PushUtils(Context context) {
		mContext = context;
	}

	static public PushUtils getInstance(Context context) {
		if (instance == null)
			instance = new PushUtils(context);
		return instance;
	}

	/**
	 * 
	 * @desc 推送统一采用自定义通知栏布局
	 * @param pushEntry
	 * @throws ClassNotFoundException
	 * @throws PackageManager.NameNotFoundException
	 */
	@SuppressLint("NewApi")
	public void showNotification(PushEntry pushEntry)
			throws ClassNotFoundException, PackageManager.NameNotFoundException {
		NotificationManager mNM = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification();
		// 使用系统默认的声音、震动和呼吸灯效果
		notify.defaults = Notification.DEFAULT_ALL;
		notify.icon = R.drawable.ic_launcher;
		// Auto-cancel removes the notification from the status bar once it is tapped.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
				com.peltarel.view.R.layout.notification_layout_big);

		notify.contentView = mRemoteViews;
		int action = pushEntry.getAction();
		// Unknown action codes keep this bare Intent, which still gets the task and message ids
		// below and goes through the broadcast branch.
		Intent notificationIntent = new Intent();
		HashMap<String, Object> params = pushEntry.getParams();
		PendingIntent contentIntent = null;
		switch (action) {
		case 0:
			// 打开首页Activity
			notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setClass(mContext, SplashActivity.class);
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent = setParams(notificationIntent, params);
			break;
		case 1:
			// 打开WebView
			String web_url = (String) params.get("web_url");
			notificationIntent.setData(Uri.parse(web_url));
			notificationIntent.setAction(Intent.ACTION_VIEW);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent = setParams(notificationIntent, params);
			break;
		case 2:
			// 打开app内部的某个Activity
			String className = (String) params.get("className");
			// Class.forName throws ClassNotFoundException for an unknown name, and
			// showNotification passes it on to its caller as declared.
			Class<?> clazz = Class.forName(className);
			notificationIntent.setClass(mContext, clazz);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent = setParams(notificationIntent, params);
			break;
		case 3:
			// 版本升级
			String upgrade_url = (String) params.get("upgrade_url");
			notificationIntent.putExtra("upgrade_url", upgrade_url);
			notificationIntent = setParams(notificationIntent, params);
			// No flags are set here because this intent is started as a service through
			// PendingIntent.getService, not as an activity.
			notificationIntent.setClass(mContext, UpdateService.class);
			break;
		default:
			break;
		}
		// The ids are added after the switch so every branch, including the default one, carries
		// them.
		notificationIntent.putExtra("pushTaskId", pushEntry.getTaskId());
		notificationIntent.putExtra("pushMessageId",
				pushEntry.getMessageId());
		// 得到动作的具体内容
		String content = pushEntry.getSubTitle();
		String title = pushEntry.getTitle();
		// notify_id is both the PendingIntent request code and the notification id, so a later
		// push with the same id, say 5, replaces notification 5 and, through FLAG_UPDATE_CURRENT,
		// the extras of its pending intent.
		int notify_id = pushEntry.getNotify_id();
		if (action == 3) {
			// 服务动作
			contentIntent = PendingIntent.getService(mContext, notify_id,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// 广播
			Intent i = new Intent(mContext, NotificationClickReceiver.class);
			i.setAction("android.push.notifyClick");
			// The intent built above travels as the "realIntent" extra inside the broadcast that
			// the tap sends.
			i.putExtra("realIntent", notificationIntent);
			contentIntent = PendingIntent.getBroadcast(mContext, notify_id, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notify.contentIntent = contentIntent;

		notify.contentView.setTextViewText(com.peltarel.view.R.id.title, title);
		notify.contentView.setTextViewText(com.peltarel.view.R.id.text_tv, content);

		// The pattern gives a 24-hour time, for example "14:05".
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String date = sDateFormat.format(new java.util.Date());
		notify.contentView.setTextViewText(com.peltarel.view.R.id.time, date);

		// Feedback is sent to the push SDK with the message's task and message ids before the
		// notification is posted.
		PushManager.getInstance().sendFeedbackMessage(mContext,
				pushEntry.getTaskId(), pushEntry.getMessageId(), 90001);

		// 绑定通知
		mNM.notify(notify_id, notify);
	}

	/**
	 * Copies only String, Boolean, Long and Integer values and skips other types without notice.
	 * For example, {"id": 7, "ratio": 1.5} yields only the "id" extra. The same intent object is
	 * returned.
	 */
	private Intent setParams(Intent intent, HashMap<String, Object> params) {
		Iterator<String> keyIterator = params.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Object value = params.get(key);
			if (value instanceof String)
				intent.putExtra(key, String.valueOf(value));
			else if (value instanceof Boolean)
				intent.putExtra(key, (Boolean) value);
			else if (value instanceof Long)
				intent.putExtra(key, (Long) value);
			else if (value instanceof Integer)
				intent.putExtra(key, (Integer) value);
		}
		return intent;
	}

}
