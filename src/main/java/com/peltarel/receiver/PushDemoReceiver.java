/*
 * Handles push SDK broadcasts, choosing the path by the bundle's "action" int. For 10001 it parses
 * the payload JSON: a payload without "action" becomes a vendor notification built by
 * showNotification, and any other becomes a PushEntry that PushUtils shows only when the installed
 * version code suits its type. For 10002 it uploads the client id with the device MAC until an
 * upload succeeds, recording the outcome in AppConfig.
 */
package com.peltarel.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.model.PushEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.CurrentVersionUtils;
import com.peltarel.utils.ELog;
import com.peltarel.utils.PushUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.AppConfig;
import com.melnotix.chat.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PushDemoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10001:// 透传消息数据
			String taskId = bundle.getString("taskid");
			String messageId = bundle.getString("messageid");
			ELog.d("PushDemoReceiver", "--taskid=" + taskId + "---" + messageId);
			//推送类型消息有3种:普通,下载和安装
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String data = new String(payload);
				try {
					JSONObject rootObj = new JSONObject(data);
					// A missing "action" key yields -1, which selects the plain vendor
					// notification.
					int action = rootObj.optInt("action", -1);
					//-1:无action参数,普通类  3:安装类 2:下载类
					if(action == -1){
						//解析普通类
						String content=rootObj.getString("content");
						String vendorId = rootObj.optString("vendorId");
						String vendorName = rootObj.optString("vendorName");
						showNotification(context, vendorName, content, vendorId);
					}else{
						PushEntry entry = PushEntry.parsePushEntry(rootObj);
						//保存来自推送的taskid和messageid
						entry.setTaskId(taskId);
						entry.setMessageId(messageId);
						
						// Example: with cv 5 and versionCode 6, an install entry (action 3) is
						// shown and others are dropped; with cv 6 the install entry is dropped and
						// the others are shown.
						int cv = CurrentVersionUtils.getVerCode(context);		
						
						
						if(3==entry.getAction()){
							if(cv < entry.getVersionCode()){//为安装类时，容器版本小于当前参数进行解析
								PushUtils.getInstance(context).showNotification(entry);
							}
						}else{//2=下载类、0=跳转类
							if(cv >= entry.getVersionCode()){//为跳转类、下载类时，容器版本大于当前参数进行解析
								PushUtils.getInstance(context).showNotification(entry);
							}
						}
					}					
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			String cid = bundle.getString("clientid");
			// 上传ClientId
			boolean isUploadClientId = AppConfig.getIntance().isUploadClientId();
			// The flag turns true only on Code 1; a null response or other code sets it false, so
			// the next 10002 broadcast retries, while a JSON error leaves it unchanged.
			if(isUploadClientId){
				//已经上传过clientId了，无需重复上传
				ELog.d("PushDemoReceiver", "已经上传过ClientId了");
			}else{
				String mac = RuntimeUtils.getMac(context);
				RequestFactory.getInstance().sendGeTuiMessage(cid, mac, new RequestCallback(){
					@Override
					public void onRequestCallback(Request req, byte[] buf) {
						if(buf!=null){
							String reqResult = new String(buf);
							try {
								JSONObject obj = new JSONObject(reqResult);
								// A missing "Code" reads as 0 and counts as a failure.
								int code = obj.optInt("Code",0);//1 正常 0 错误
								if(code == 1){
									ELog.d("PushDemoReceiver", "ClientId上传成功");
									AppConfig.getIntance().setUploadClientId(true);
								}else{
									AppConfig.getIntance().setUploadClientId(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							AppConfig.getIntance().setUploadClientId(false);
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}


	@SuppressLint("NewApi")
	public static void showNotification(Context context, String title, String content, String vendorId) {
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 自定义的大的notification
		Notification mNotifi = new Notification();
		// Uses the default sound, vibration and lights, and auto-cancel removes the notification
		// when tapped.
		mNotifi.defaults = Notification.DEFAULT_ALL;
		mNotifi.icon = R.drawable.ic_launcher;
		mNotifi.flags |= Notification.FLAG_AUTO_CANCEL;

		// 使用自定义的notification
		RemoteViews bigView = new RemoteViews(context.getPackageName(), com.peltarel.view.R.layout.notification_layout_big);
		mNotifi.contentView = bigView;

		Intent intent = new Intent(context, VendorDetail3Activity.class);
        // CLEAR_TOP brings back an existing detail activity instead of stacking another, and
        // NEW_TASK allows starting it from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("vendor_id", vendorId);
        // Serves as both the PendingIntent request code and the notification id: "42" gives 42,
        // while a non-numeric id uses its hash, so a new push for the same vendor replaces the old
        // notification and FLAG_UPDATE_CURRENT refreshes its extras.
        int id;
        try {
            id=Integer.parseInt(vendorId);
        } catch (NumberFormatException e) {
            id=vendorId.hashCode();
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mNotifi.contentIntent = contentIntent;

    	mNotifi.contentView.setTextViewText(com.peltarel.view.R.id.title, title);
		mNotifi.contentView.setTextViewText(com.peltarel.view.R.id.text_tv, content);
		
		// The time shown is when the notification was built, in 24-hour format.
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("HH:mm");
		String   date    =   sDateFormat.format(new    Date());
		
		mNotifi.contentView.setTextViewText(com.peltarel.view.R.id.time, date);

		nm.notify(id, mNotifi);
	}

}
