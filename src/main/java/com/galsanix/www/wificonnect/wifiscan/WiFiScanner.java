package com.galsanix.www.wificonnect.wifiscan;

import android.content.Context;

import com.galsanix.www.wificonnect.SystemStateHandler;
import com.galsanix.www.wificonnect.WiFiStateHub;
import com.galsanix.www.wificonnect.wifiscan.callback.IWiFiScanCallback;
import com.galsanix.www.wificonnect.wifiscan.filter.WiFiScanResultsFilter;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WiFiScanner {
	volatile Context context;
	volatile IWiFiScanCallback callback;
	private ArrayList<WiFiScanResultsFilter> filters = new ArrayList<WiFiScanResultsFilter>();
	ScanHandler handler;
	Condition scanCondition;
	Lock lock;
	boolean scanFinished = false;
	ArrayList<ScanReceiverRegistration> receivers = new ArrayList<ScanReceiverRegistration>();

	public WiFiScanner(Context context, IWiFiScanCallback callback) {
		this.context = context;
		this.callback = callback;
		this.handler = new ScanHandler(this);
		this.lock = new ReentrantLock();
		this.scanCondition = lock.newCondition();
		SystemStateHandler.getHandler().addScanner(this);
		WiFiStateHub.getInstance().addScanner(this);
	}

	public void addWiFiScanResultsFilter(WiFiScanResultsFilter filter) {
		if (null != this.filters) {
			this.filters.add(filter);
		}
	}

	public synchronized void forceScan() {
		this.handler.removeMessages(ScanHandler.WIFI_SCAN_START_MSG);
		this.handler.sendEmptyMessage(ScanHandler.WIFI_SCAN_START_MSG);
	}

	public synchronized void forceScanDelay(long delayTime) {
		this.handler.removeMessages(ScanHandler.WIFI_SCAN_START_MSG);
		this.handler.sendEmptyMessageDelayed(ScanHandler.WIFI_SCAN_START_MSG, delayTime);
	}

	public Context getmContext() {
		return this.context;
	}

	public IWiFiScanCallback getmWiFiScanCallback() {
		return this.callback;
	}

	public ArrayList<WiFiScanResultsFilter> getmWiFiScanResultsFilters() {
		return this.filters;
	}

	public void onDestroy() {
		SystemStateHandler.getHandler().getScanners().remove(Integer.valueOf(this.context.hashCode()));
		WiFiStateHub.getInstance().getScanners().remove(Integer.valueOf(this.context.hashCode()));
		this.receivers.clear();
		this.receivers = null;
		this.filters.clear();
		this.filters = null;
		this.context = null;
	}

	public void onPause() {
		this.lock.lock();
		for (ScanReceiverRegistration r : this.receivers) {
			r.unregister();
		}

		this.receivers.clear();
		this.lock.unlock();
	}

	public synchronized void pause() {
		this.handler.resetCount();
		this.handler.removeMessages(ScanHandler.WIFI_SCAN_START_MSG);
	}
}
