package com.galsanix.www.wificonnect.wificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.wificonnect.model.WiFiConnectIntentMessage;

public class NetworkStateChangedBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent && null != context && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			if (null != intent && null != context) {
				Message msg = Message.obtain();
				// 10: network state changed message
				WiFiConnectIntentMessage message = new WiFiConnectIntentMessage(10, context.hashCode(), intent);
				msg.what = 10;
				msg.obj = message;
				SystemStateHandler.sendMessage(msg);
			}
		}
	}
}
