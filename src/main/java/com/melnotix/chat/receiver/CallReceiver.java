/*
 * Handles call broadcasts: it returns early when DemoHXSDKHelper reports no login, and otherwise
 * only logs when the type is video.
 */
package com.melnotix.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.melnotix.chat.DemoHXSDKHelper;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		if(!DemoHXSDKHelper.getInstance().isLogined())
			return;
	
		String type = intent.getStringExtra("type");
		
		// Putting the literal first keeps a missing type extra from throwing.
		if("video".equals(type)) { //视频通话
			EMLog.d("CallReceiver", "app received a incoming call");
		} 
		
		
	}

}
