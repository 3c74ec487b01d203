package com.galsanix.www.wificonnect.wifiscan;

import android.os.Handler;
import android.os.Message;

import com.galsanix.www.wificonnect.Utiltools.ThreadPoolManager;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;

final class ScanHandler extends Handler {
	final WiFiScanner scanner;
	private int retryCount = 0;
	final static int WIFI_SCAN_TIMEOUT = 0;
	final static int WIFI_SCAN_START_MSG = 6;

	ScanHandler(WiFiScanner scanner) {
		super();
		this.scanner = scanner;
	}

	public final void resetCount() {
		this.retryCount = 0;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case WIFI_SCAN_TIMEOUT:
				if (null != this.scanner.receivers) {
					scanner.callback.onWiFiScanFailed(WiFiScanErrorType.WIFI_SCAN_TIMEOUT);
				}
				break;
			case WIFI_SCAN_START_MSG:
				if (null != this.scanner.receivers) {
					ThreadPoolManager.getInstance().execute(new ScanTask(this.scanner));
				}
				break;
		}
	}
}
