package com.melnotix.chat;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * Holds the chat SDK set-up of the app: its context, the notifier for new messages and the login
 * state. getInstance() always gives the app's DemoHXSDKHelper.
 */
public class HXSDKHelper {

	private static HXSDKHelper me;

	private Context appContext;
	private HXNotifier notifier;

	protected HXSDKHelper() {
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			me = new DemoHXSDKHelper();
		}
		return me;
	}

	/** Starts the chat SDK; called once by ChatApplication. */
	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMChat.getInstance().init(appContext);
		notifier = new HXNotifier(appContext);
	}

	public Context getAppContext() {
		return appContext;
	}

	/** Posts notifications for messages that arrive while no chat screen is open. */
	public HXNotifier getNotifier() {
		return notifier;
	}

	/** True while a chat account is logged in. */
	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}
}
