package com.galsanix.www.farproc.wifi.connecterlib;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

/**
 * Ascending by priority. Collections.sort is stable, so equal priorities keep their list order.
 */
final class PriorityComparator implements Comparator<WifiConfiguration> {
	@Override
	public final int compare(WifiConfiguration a, WifiConfiguration b) {
		return a.priority - b.priority;
	}
}
