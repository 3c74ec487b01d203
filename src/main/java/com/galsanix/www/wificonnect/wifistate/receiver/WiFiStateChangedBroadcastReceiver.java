/*
 * Turns system Wi-Fi state broadcasts into Android Message objects and passes them to
 * SystemStateHandler. Each WIFI_STATE_CHANGED_ACTION broadcast produces one message whose what and
 * the carried WiFiStateMessage's messageId hold the same code, and other actions are ignored.
 */
package com.galsanix.www.wificonnect.wifistate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.wifistate.model.WiFiStateMessage;

/**
 * [概述]<br/>
 * Wifi状态变更的广播接收器.<br/>
 * [功能详细描述]<br/>
 */
public class WiFiStateChangedBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context == null || intent == null)
		{
			return;
		}

		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
		{
			// 根据具体的变化状态
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			Message msg = Message.obtain();
			WiFiStateMessage wiFiStateMessage = new WiFiStateMessage(
					context.hashCode());
			// obj is set before the switch, so the handler receives the same WiFiStateMessage
			// whose messageId the switch fills in.
			msg.obj=wiFiStateMessage;
			// A missing state extra defaults to WIFI_STATE_UNKNOWN, which maps to code 5;
			// disabling, disabled, enabling and enabled map to 1, 2, 3 and 4.
			switch (state)
			{
			case WifiManager.WIFI_STATE_DISABLED:
			{
				msg.what = 2;
				wiFiStateMessage.messageId = 2;
				break;
			}
			case WifiManager.WIFI_STATE_DISABLING:
			{
				msg.what = 1;
				wiFiStateMessage.messageId = 1;
				break;
			}
			case WifiManager.WIFI_STATE_ENABLED:
			{
				msg.what = 4;
				wiFiStateMessage.messageId = 4;
				break;
			}
			case WifiManager.WIFI_STATE_ENABLING:
			{
				msg.what = 3;
				wiFiStateMessage.messageId = 3;
				break;
			}
			case WifiManager.WIFI_STATE_UNKNOWN:
			{
				msg.what = 5;
				wiFiStateMessage.messageId = 5;
				break;
			}
			// For any other state value the message is still sent, with what left at the 0 that
			// Message.obtain gives.
			default:
				break;
			}
			
			SystemStateHandler.sendMessage(msg);
		}
	}

}
