/*
 * Handles a notification tap by reporting the click to the push SDK with code 90002, using the ids
 * inside the wrapped "realIntent", then starting that intent.
 */
package com.peltarel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent realIntent = intent.getParcelableExtra("realIntent");
		String taskId = realIntent.getStringExtra("pushTaskId");
		String messageId = realIntent.getStringExtra("pushMessageId");
		//上报通知点击回执  90002
		PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90002);
		context.startActivity(realIntent);
	}

}
