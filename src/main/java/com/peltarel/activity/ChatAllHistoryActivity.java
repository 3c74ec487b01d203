/*
 * Hosts ChatHistoryFragment as the conversation list and keeps it in step with the chat SDK.
 * onCreate either closes at once, when saved state records a conflict, or adds a connection
 * listener and the fragment with the caller's "myHeader" extra. While the screen is resumed,
 * new-message, offline-message and conversation-list events each trigger a fragment refresh on the
 * UI thread. The connection listener shows or hides the fragment's error item, and its conflict
 * code sets isConflict, which onSaveInstanceState preserves. onDestroy pops the activity from
 * DemoHXSDKHelper and removes both listeners.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.view.View;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.ChatHistoryFragment;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.melnotix.chat.DemoHXSDKHelper;

/**
 * 会话列表
 * 
 */
public class ChatAllHistoryActivity extends BaseActivity implements EMEventListener {
	/**
	 * Stays null when onCreate closes early, which is why the callbacks null-check it.
	 */
	private ChatHistoryFragment historyFragment;
	/**
	 * Stays null on the early-close path, so onDestroy removes it only when it was added.
	 */
	private MyConnectionListener connectionListener = null;
	public boolean isConflict = false;// 是否已在别处登录被踢下线

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_chat_all_history);
		//获取登录用户的头像
		String myHeader = getIntent().getStringExtra("myHeader");
		// Saved state carries isConflict from onSaveInstanceState. A restored screen after a
		// conflict closes instead of rebuilding the list.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			// 被踢后恢复界面时直接关闭
			ToastUtil.showShort("账号在别处登录请重新登陆");
			finish();
		}else{
			connectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(connectionListener);
			historyFragment = new ChatHistoryFragment();
			
			Bundle bundle = new Bundle();
			bundle.putString("myHeader", myHeader);
			historyFragment.setArguments(bundle);
			
			// The container id comes from the chat library's R class rather than this app's.
			getSupportFragmentManager().beginTransaction().add(com.melnotix.chat.R.id.ll_chat_all_history_container, historyFragment).commit();
		}
		
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getData() {
	}

	public void back(View view) {
		finish();
	}

	public void addUser(View view) {
		UILauncherUtil.getIntance().launcherActivity(mContext, AddChatUserActivity.class);
	}

	protected void onResume() {
		super.onResume();

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		// Pushed on every resume but popped only in onDestroy.
		sdkHelper.pushActivity(this);

		// Registered in onResume and unregistered in onDestroy.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper)DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
		
		EMChatManager.getInstance().unregisterEventListener(this); 
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
	}

	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			if (historyFragment != null) {
				// Connection callbacks touch the fragment only through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historyFragment.setErrorItemGone();
					}
				});
			}
		}

		@Override
		public void onDisconnected(int error) {
			// 账号在别处登录
			if (error == -1014) {
				// The code the inline comment ties to a login elsewhere sets the flag that
				// onSaveInstanceState stores.
				isConflict = true;
				historyFragment.isConflict(true);
			}
			if (historyFragment != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historyFragment.setErrorItemVisible();
					}
				});
			}
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		// With no break, a new message falls through into the same refresh as offline messages and
		// list changes.
		case EventNewMessage: 
			EMMessage message = (EMMessage) event.getData();
		case EventOfflineMessage:
		case EventConversationListChanged:
			// 在ui线程刷新界面
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (historyFragment != null) {
						historyFragment.refresh();
					}
				}

			});
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored before the superclass call so a recreated screen can read it in onCreate.
		outState.putBoolean("isConflict", isConflict);
		super.onSaveInstanceState(outState);
	}

}
