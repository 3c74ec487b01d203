package com.peltarel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台连接服务: runs while the main screen is stopped (MainActivity starts it in onStop and stops it
 * in onResume), so that the app stays alive in the background and the manifest's
 * NetBroadcastReceiver goes on authenticating at company routers and recording their traffic.
 */
public class ConnectService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
