/*
 * Reacts to chat SDK events across the app: new and offline messages become notifications only
 * while no activity is registered with the SDK helper, and read and delivery receipts flag the
 * message they arrived with. A new message is posted to handler, whose handleMessage asks the
 * server for the sender's profile. handlerHXNames then copies the nickname and avatar URLs into
 * the message's attributes before passing it to the notifier. Command messages are re-sent inside
 * the app as an easemob.demo.cmd.toast broadcast.
 */
package com.peltarel.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.view.AppConfig;
import com.peltarel.view.DemoApplication;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnotix.chat.DemoHXSDKHelper;
import com.melnotix.chat.HXSDKHelper;
import com.melnotix.chat.model.ChatConversation;

import java.util.List;

public class GlobalChatEventListener implements EMEventListener {

	private static final String TAG = "DemoHXSDKHelper";
	/**
	 * Created and registered with the application context on the first command message only; later
	 * command messages reuse it, so it stays registered.
	 */
	private BroadcastReceiver broadCastReceiver = null;
	
	 // 初始化hxsdkHelper
	 DemoHXSDKHelper hxsdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
	 
	 public GlobalChatEventListener(){
		 ELog.d("GroldChatEventListener on new ");
	 }
	 
	@Override
	public void onEvent(EMNotifierEvent event) {

		EMMessage message = null;
		// Data that is not a single EMMessage, such as the list an offline event carries, leaves
		// message null.
		if (event.getData() instanceof EMMessage) {
			message = (EMMessage) event.getData();
			EMLog.d(TAG, "Grold receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
			
		}

		switch (event.getEvent()) {
		case EventNewMessage: //接收新消息
			//应用在后台，不需要刷新UI,通知栏提示新消息
		if (hxsdkHelper.getActivityList().size() <= 0) {
			// handler was created on the thread that built this listener, so the profile lookup
			// runs from that thread's looper and not from inside this callback.
			Message msg = new Message();
			msg.obj = message;
			handler.sendMessage(msg);
		}
			break;
		case EventNewCMDMessage:
			EMLog.d(TAG, "收到透传消息");
			//获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String action = cmdMsgBody.action;//获取自定义action

			EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
			IntentFilter cmdFilter = new IntentFilter("easemob.demo.cmd.toast");
			if(broadCastReceiver == null){
				broadCastReceiver = new BroadcastReceiver(){
					@Override
					public void onReceive(Context context, Intent intent) {
					}
				};
				DemoApplication.getInstance().registerReceiver(broadCastReceiver,cmdFilter);
			}

			Intent broadcastIntent = new Intent("easemob.demo.cmd.toast");
			broadcastIntent.putExtra("cmd_value", "收到透传：action：" + action);
			DemoApplication.getInstance().sendBroadcast(broadcastIntent,null);//发送广播
			break;
		case EventReadAck://已读回执，修改标记

			message.setAcked(true);
			break;
		case EventDeliveryAck://已送达回执，修改标记

			message.setDelivered(true);
			break;
		case EventOfflineMessage: //接收离线消息
			if (hxsdkHelper.getActivityList().size() <= 0) {

				EMLog.d(TAG, "received offline messages");
				List<EMMessage> messages = (List<EMMessage>) event.getData();
				// Offline messages go to the notifier as they are, without the nickname lookup
				// that new messages get.
				HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			EMMessage message = (EMMessage)msg.obj;
			//把获取到的名字拼装到EMMessage里面
			RequestFactory.getInstance().getUserInfoBaseHX(
					message.getFrom(), new handlerHXNames(DemoApplication.getInstance(), message));
		}
	};

	class handlerHXNames implements RequestCallback {

		EMMessage message;
		public handlerHXNames(Context context, EMMessage msg) {
			message = msg;
		}

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			try {
				Gson gson = new Gson();
				// Expects an envelope whose data is a list of user records; only the first record
				// supplies the nickname and photo name.
				HttpResponseEntry<List<ChatConversation>> entry = gson.fromJson(new String(buf), new TypeToken<HttpResponseEntry<List<ChatConversation>>>() {
				}.getType());
				//返回1,并且数据不为空
				if (entry.getCode() == 1 && entry.getData().size() > 0) {
					List<ChatConversation> datas = entry.getData();
					String nickName = datas.get(0).getUser_name();
					// The avatar URL is a fixed server base followed by the record's user_photo
					// value.
					String userHeader = "http://203.0.113.1:90/userheaderphoto/"+datas.get(0).getUser_photo();
					message.setAttribute("nickName", nickName);//用户昵称
					message.setAttribute("userHeader", userHeader);
					//自己的头像
					message.setAttribute("myHeader", AppConfig.getIntance().getUserInfo()!=null?AppConfig.getIntance().getUserInfo().getHeadIcon():"");
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				}
			}catch (Exception e){
				e.printStackTrace();
				HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			}

		}

	};
}
