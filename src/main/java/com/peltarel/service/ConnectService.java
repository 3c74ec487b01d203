package com.peltarel.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.peltarel.receiver.NetBroadcastReceiver;

/**
 * 后台连接服务: runs while the main screen is stopped (MainActivity starts it in onStop and stops it
 * in onResume) and keeps NetBroadcastReceiver registered for Wi-Fi changes, so that joining a
 * company router still starts its authentication and traffic record, and leaving it saves the
 * traffic.
 */
public class ConnectService extends Service
{
	private NetBroadcastReceiver mNetReceiver;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mNetReceiver = new NetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mNetReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(mNetReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
