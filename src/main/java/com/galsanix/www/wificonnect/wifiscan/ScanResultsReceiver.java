package com.galsanix.www.wificonnect.wifiscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.wifiscan.model.ScanResultList;

final class ScanResultsReceiver extends BroadcastReceiver {
	private String threadId;
	final WiFiScanner scanner;

	ScanResultsReceiver(WiFiScanner scanner, String threadId) {
		super();
		this.scanner = scanner;
		this.threadId = threadId;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (null != intent && null != context) {
			if (context == this.scanner.context) {
				if (null != this.scanner.receivers) {
					if (!this.scanner.receivers.isEmpty()) {
						if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
							Message msg = Message.obtain();
							WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
							ScanResultList message = new ScanResultList(context.hashCode(), wifiManager.getScanResults());
							// 8: scan result message
							msg.what = 8;
							msg.obj = message;
							SystemStateHandler.sendMessage(msg);

							this.scanner.lock.lock();
							this.scanner.scanFinished = true;
							this.scanner.scanCondition.signal();
							this.scanner.lock.unlock();
						}

					}
				}
			}
		}
	}
}
