package com.melnotix.chat;

import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;

/**
 * Start-up of the chat module, called from the app's Application.onCreate: starts the chat SDK
 * and registers the app's global chat event listener for all events.
 */
public class ChatApplication {

	public void onCreate(Context context, EMEventListener listener) {
		HXSDKHelper.getInstance().onInit(context);
		if (listener != null) {
			EMChatManager.getInstance().registerEventListener(listener);
		}
	}
}
