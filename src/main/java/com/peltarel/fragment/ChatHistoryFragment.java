/*
 * Asks the server for user info on every conversation the parent fragment lists and passes the
 * result to a listener. setUserController saves the listener, joins the conversation user names
 * into one comma-separated string and sends the request. The callback parses the JSON reply and
 * always calls the listener: with the server's list when the code is 1, otherwise with an empty
 * list. The listener has to be stored before the request goes out, because the callback uses it.
 */
package com.peltarel.fragment;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnotix.chat.activity.ChatAllHistoryFragment;
import com.melnotix.chat.model.ChatConversation;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryFragment extends ChatAllHistoryFragment{

	private UpdateConversationListener conversationListener;

	@Override
	public void setUserController(UpdateConversationListener controller) {
		conversationListener = controller;
		String conversationName = "";
		// Each name is put in front of the string so far, so the order is reversed and a comma
		// trails: names a, b give "b,a,". An empty conversationList sends "".
		for (int i = 0; i < conversationList.size(); i++) {
			conversationName = conversationList.get(i).getUserName()+","+conversationName;
		}
		RequestFactory.getInstance().getUserInfoBaseHX(conversationName, callback);
	}
	
	
	RequestCallback callback = new RequestCallback() {
		@Override
		public void onRequestCallback(Request request, byte[] data) {
			try {
				Gson mGson = new Gson();
				HttpResponseEntry<List<ChatConversation>> result = mGson.fromJson(new String(data),
						new TypeToken<HttpResponseEntry<List<ChatConversation>>>(){}.getType());
			
				// Code 1 marks success. Any other code, a parse failure or a null body (new
				// String(null) throws, so the catch takes it) all give the listener an empty list
				// instead.
				if(result.getCode()==1){
					List<ChatConversation> datas = result.getData();
					conversationListener.update(datas);
				}else{
					conversationListener.update(new ArrayList<ChatConversation>());
				}
			}catch (Exception e) {
				e.printStackTrace();
				conversationListener.update(new ArrayList<ChatConversation>());
			}
		}
	};

}
