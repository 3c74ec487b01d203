package com.melnotix.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melnotix.chat.Constant;
import com.melnotix.chat.R;
import com.melnotix.chat.model.ChatConversation;
import com.melnotix.chat.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in account's conversations, newest first, each with the peer's name, the last
 * message, its time and the unread count; a click opens ChatActivity. Argument "myHeader": the own
 * avatar URL, handed on to the chat screen. Subclasses look up the peers' names and avatars in
 * setUserController.
 */
public class ChatAllHistoryFragment extends Fragment {

	/** Receives the peers' profiles, in the reverse order of conversationList (as the lookup asks). */
	public interface UpdateConversationListener {
		void update(List<ChatConversation> list);
	}

	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/** Known peer profiles by chat id. */
	private final Map<String, ChatConversation> profiles = new HashMap<String, ChatConversation>();
	private ConversationAdapter adapter;
	private TextView errorItem;
	private boolean conflict;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_all_history, container, false);
		errorItem = (TextView) view.findViewById(R.id.tv_chat_history_error);
		ListView listView = (ListView) view.findViewById(R.id.lv_chat_history);
		listView.setEmptyView(view.findViewById(R.id.tv_chat_history_empty));
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openChat(conversationList.get(position).getUserName());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!conflict) {
			refresh();
		}
	}

	/**
	 * Looks up the peers' profiles and hands them to the controller. This base knows no lookup;
	 * the conversations then show the chat ids.
	 */
	public void setUserController(UpdateConversationListener controller) {
	}

	/** Reloads the conversations and looks up their peers. */
	public void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (!conversationList.isEmpty()) {
			setUserController(new ProfileListener());
		}
	}

	/** Marks that the account was logged in elsewhere; the error item then says so. */
	public void isConflict(boolean conflict) {
		this.conflict = conflict;
	}

	public void setErrorItemGone() {
		if (errorItem != null) {
			errorItem.setVisibility(View.GONE);
		}
	}

	public void setErrorItemVisible() {
		if (errorItem != null) {
			errorItem.setText(conflict ? R.string.chat_account_conflict : R.string.chat_connect_error);
			errorItem.setVisibility(View.VISIBLE);
		}
	}

	private void openChat(String chatId) {
		ChatConversation profile = profiles.get(chatId);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra(ChatActivity.EXTRA_CHAT_ID, chatId);
		intent.putExtra(ChatActivity.EXTRA_NICK_NAME, profile != null ? profile.getUser_name() : chatId);
		intent.putExtra(ChatActivity.EXTRA_USER_HEADER, avatarUrl(profile));
		intent.putExtra(ChatActivity.EXTRA_MY_HEADER,
				getArguments() != null ? getArguments().getString("myHeader") : "");
		startActivity(intent);
	}

	private static String avatarUrl(ChatConversation profile) {
		if (profile == null || profile.getUser_photo() == null || profile.getUser_photo().length() == 0) {
			return "";
		}
		String photo = profile.getUser_photo();
		return photo.startsWith("http") ? photo : Constant.STATIC_USER_HEADER_PIC_URL + photo;
	}

	/** Keeps the chat ids asked for, and pairs the answer with them. */
	private class ProfileListener implements UpdateConversationListener {

		private final List<String> names = new ArrayList<String>();

		ProfileListener() {
			for (EMConversation conversation : conversationList) {
				names.add(conversation.getUserName());
			}
		}

		@Override
		public void update(final List<ChatConversation> list) {
			Activity activity = getActivity();
			if (activity == null || list == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The lookup sends the chat ids from the last conversation to the first.
					for (int i = 0; i < list.size() && i < names.size(); i++) {
						profiles.put(names.get(names.size() - 1 - i), list.get(i));
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_history, parent, false);
			EMConversation conversation = getItem(position);
			ChatConversation profile = profiles.get(conversation.getUserName());
			ChatActivity.showAvatar((ImageView) view.findViewById(R.id.iv_chat_history_avatar), avatarUrl(profile));
			((TextView) view.findViewById(R.id.tv_chat_history_name)).setText(
					profile != null && profile.getUser_name() != null ? profile.getUser_name() : conversation.getUserName());

			EMMessage last = conversation.getLastMessage();
			((TextView) view.findViewById(R.id.tv_chat_history_message)).setText(
					last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage()
							: String.valueOf(last.getBody()));
			((TextView) view.findViewById(R.id.tv_chat_history_time)).setText(
					DateUtils.getTimestampString2(new Date(last.getMsgTime())));
			TextView unread = (TextView) view.findViewById(R.id.tv_chat_history_unread);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}
}
