package com.galsanix.www.wificonnect.wifiscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

final class ScanReceiverRegistration {
	final WiFiScanner scanner;
	private volatile Context context;
	private volatile BroadcastReceiver receiver;
	ScanReceiverRegistration(WiFiScanner scanner, Context context, BroadcastReceiver receiver) {
		this.scanner = scanner;
		this.context = context;
		this.receiver = receiver;
		context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	public final void unregister() {
		if (null != context && null != this.receiver) {
			context.unregisterReceiver(this.receiver);
		}

		this.context = null;
		this.receiver = null;
	}
}
