package com.melnotix.chat.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melnotix.chat.R;
import com.melnotix.chat.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat with one peer: the messages of the conversation, an input and a send button. Opening it
 * marks the conversation as read.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

	/** Extra: the peer's chat id (e.g. "ai_ceng_22"). */
	public static final String EXTRA_CHAT_ID = "chatId";
	/** Extra: the peer's nickname, shown as title. */
	public static final String EXTRA_NICK_NAME = "nickName";
	/** Extra: the peer's avatar URL. */
	public static final String EXTRA_USER_HEADER = "userHeader";
	/** Extra: the own avatar URL. */
	public static final String EXTRA_MY_HEADER = "myHeader";

	private String chatId;
	private String userHeader;
	private String myHeader;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		chatId = getIntent().getStringExtra(EXTRA_CHAT_ID);
		String nickName = getIntent().getStringExtra(EXTRA_NICK_NAME);
		userHeader = getIntent().getStringExtra(EXTRA_USER_HEADER);
		myHeader = getIntent().getStringExtra(EXTRA_MY_HEADER);

		TextView title = (TextView) findViewById(R.id.tv_chat_title);
		title.setText(nickName != null && nickName.length() > 0 ? nickName : chatId);
		listView = (ListView) findViewById(R.id.lv_chat_messages);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		input = (EditText) findViewById(R.id.et_chat_input);
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/** Reloads the conversation's messages and marks them as read. */
	private void refresh() {
		messages.clear();
		if (chatId != null) {
			EMConversation conversation = EMChatManager.getInstance().getConversation(chatId);
			conversation.markAllMessagesAsRead();
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			listView.setSelection(messages.size() - 1);
		}
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.length() == 0 || chatId == null) {
			return;
		}
		if (!EMChat.getInstance().isLoggedIn()) {
			Toast.makeText(this, R.string.chat_not_login, Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(chatId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		input.setText("");
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/** Shows the avatar at the URL when the image loader is set up; else the plain placeholder stays. */
	static void showAvatar(ImageView view, String url) {
		if (url != null && url.startsWith("http") && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, view);
		} else {
			view.setImageDrawable(null);
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			EMMessage message = getItem(position);
			boolean sent = message.getDirect() == EMMessage.Direct.SEND;
			ImageView peerAvatar = (ImageView) view.findViewById(R.id.iv_chat_msg_peer_avatar);
			ImageView myAvatar = (ImageView) view.findViewById(R.id.iv_chat_msg_my_avatar);
			peerAvatar.setVisibility(sent ? View.INVISIBLE : View.VISIBLE);
			myAvatar.setVisibility(sent ? View.VISIBLE : View.INVISIBLE);
			showAvatar(sent ? myAvatar : peerAvatar, sent ? myHeader : userHeader);

			LinearLayout column = (LinearLayout) view.findViewById(R.id.ll_chat_msg_column);
			column.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
			TextView time = (TextView) view.findViewById(R.id.tv_chat_msg_time);
			time.setText(DateUtils.getTimestampString2(new Date(message.getMsgTime())));
			TextView content = (TextView) view.findViewById(R.id.tv_chat_msg_content);
			content.setText(message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : String.valueOf(message.getBody()));
			content.setBackgroundResource(sent ? R.color.chat_bubble_send : R.color.chat_bubble_receive);
			return view;
		}
	}
}
