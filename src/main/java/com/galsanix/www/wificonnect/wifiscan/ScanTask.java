package com.galsanix.www.wificonnect.wifiscan;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galsanix.www.location.BaiduLoactionManager;

import java.util.concurrent.TimeUnit;

final class ScanTask implements Runnable {
	final WiFiScanner scanner;
	ScanTask(WiFiScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void run() {
		if (null != this.scanner.context && null != this.scanner.receivers) {
			WifiManager wifiManager = (WifiManager) this.scanner.context.getSystemService(Context.WIFI_SERVICE);
			this.scanner.lock.lock();

			ScanResultsReceiver receiver = new ScanResultsReceiver(this.scanner, Thread.currentThread().getId() + "");
			ScanReceiverRegistration receiverRegistration = new ScanReceiverRegistration(this.scanner, this.scanner.context, receiver);
			if (null != this.scanner.receivers) {
				this.scanner.receivers.add(receiverRegistration);
			}
			BaiduLoactionManager.getInstance().start();
			wifiManager.startScan();
			WiFiScanner scanner = this.scanner;

			try {
				scanner.scanFinished = false;
				// wait up to 20 seconds for the scan results broadcast
				scanner.scanCondition.await(20, TimeUnit.SECONDS);
				// A registration that onPause cleared was given up, not timed out.
				if (!scanner.scanFinished && null != scanner.receivers
						&& scanner.receivers.contains(receiverRegistration)) {
					scanner.handler.sendEmptyMessage(ScanHandler.WIFI_SCAN_TIMEOUT);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			receiverRegistration.unregister();
			if (null != this.scanner.receivers) {
				this.scanner.receivers.remove(receiverRegistration);
			}
			this.scanner.lock.unlock();
		}
	}
}
