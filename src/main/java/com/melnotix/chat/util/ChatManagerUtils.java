package com.melnotix.chat.util;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.melnotix.chat.HXSDKHelper;

/**
 * Chat account calls of the app: login, logout and the total unread count.
 */
public class ChatManagerUtils {

	private static final String TAG = "ChatManagerUtils";
	/** Broadcast after a successful chat login. */
	public static final String ACTION_LOGIN_HX_SUCCESS = "com.blueflydragon.loginhxsuccess";

	private static final ChatManagerUtils instance = new ChatManagerUtils();

	public static ChatManagerUtils getInstance() {
		return instance;
	}

	/** Logs the chat account in; on success broadcasts ACTION_LOGIN_HX_SUCCESS within the app. */
	public void loginHX(final String user, String pwd) {
		EMChatManager.getInstance().login(user, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				EMLog.d(TAG, "chat login succeeded: " + user);
				Context context = HXSDKHelper.getInstance().getAppContext();
				if (context != null) {
					Intent intent = new Intent(ACTION_LOGIN_HX_SUCCESS);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void onError(int code, String message) {
				EMLog.d(TAG, "chat login failed: " + user + ", " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Logs the chat account out; the callback may be null. */
	public void logoutHX(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}

	/** Unread messages in all conversations of the logged-in account. */
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
}
