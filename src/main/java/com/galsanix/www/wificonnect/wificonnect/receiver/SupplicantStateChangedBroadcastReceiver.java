package com.galsanix.www.wificonnect.wificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectIntentMessage;

public class SupplicantStateChangedBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent && null != context && WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			if (null != intent && null != context) {
				Message msg = Message.obtain();
				// 9: supplicant state changed message
				WiFiConnectIntentMessage message = new WiFiConnectIntentMessage(9, context.hashCode(), intent);
				message.setIntent(intent);
				msg.what = 9;
				msg.obj = message;
				SystemStateHandler.sendMessage(msg);
			}
		}
	}
}
