package com.melnotix.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melnotix.chat.activity.ChatActivity;

import java.util.List;

/**
 * Shows new chat messages in the notification bar; tapping opens the chat with the sender. The
 * message attributes nickName, userHeader and myHeader (set by the app) fill the chat screen.
 */
public class HXNotifier {

	private static final String CHANNEL_ID = "chat_messages";
	private static final int NOTIFY_ID = 341;

	private final Context context;

	HXNotifier(Context context) {
		this.context = context;
	}

	/** One new message. */
	public void onNewMsg(EMMessage message) {
		show(message.getStringAttribute("nickName", message.getFrom()), describe(message), message);
	}

	/** Several messages at once (offline messages): a count and the newest one. */
	public void onNewMesg(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		EMMessage last = messages.get(messages.size() - 1);
		show(context.getString(R.string.chat_new_messages, messages.size()),
				last.getStringAttribute("nickName", last.getFrom()) + ": " + describe(last), last);
	}

	private static String describe(EMMessage message) {
		if (message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return String.valueOf(message.getBody());
	}

	private void show(String title, String text, EMMessage message) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ChatActivity.EXTRA_CHAT_ID, message.getFrom());
		intent.putExtra(ChatActivity.EXTRA_NICK_NAME, message.getStringAttribute("nickName", message.getFrom()));
		intent.putExtra(ChatActivity.EXTRA_USER_HEADER, message.getStringAttribute("userHeader", ""));
		intent.putExtra(ChatActivity.EXTRA_MY_HEADER, message.getStringAttribute("myHeader", ""));
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(text)
				.setAutoCancel(true).setContentIntent(pendingIntent);
		manager.notify(NOTIFY_ID, builder.build());
	}
}
