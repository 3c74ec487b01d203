/*
 * Sets up the chat history screen and, unless a chat session is already logged in, calls
 * ChatManagerUtils.loginHX with the userId extra as both arguments.
 */
package com.melnotix.chat.activity;

import android.os.Bundle;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.melnotix.chat.R;
import com.melnotix.chat.util.ChatManagerUtils;

/**
 * 显示所有聊天记录 
 *
 */
public class ChatAllHistoryActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acitivity_chat_all_history);
		
		//传递身份ID直接登录
		String userIdentyID = getIntent().getStringExtra("userId");
		
		// A missing userId extra passes null into loginHX.
		if (!EMChat.getInstance().isLoggedIn()) { //尚未与环信聊天登录
			ChatManagerUtils.getInstance().loginHX(userIdentyID, userIdentyID);
		}else{
			Log.d("", "HX has Login");
		}

	}

}
