package com.galsanix.www.farproc.wifi.connecterlib;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Static helpers that add, prioritise and connect Wi-Fi configurations through WifiManager. Each
 * public connect method returns 0 on success, or a nonzero code that identifies the step that
 * failed.
 */
public final class WifiConnectionHelper {

	/**
	 * Read once when the class loads, so every method shares whatever SecurityUtils
	 * ConnecterLibHolder held at that moment.
	 */
	public final static SecurityUtils securityHelper = ConnecterLibHolder.getInstance()
			.getSecurityUtils();

	/**
	 * Adds a configuration for a scanned network and brings it up at top priority. Returns 1–3
	 * from setupSecurity, 5 if addNetwork fails, 6 if saving fails, 7 if the saved entry can't be
	 * found again, or a code from applyTopPriority.
	 */
	public static int connectToScanResult(final WifiManager wifiManager,
			ScanResult sr, String password) {
		final String security = securityHelper.getSecurity(sr);

		// Pruning runs before the new entry is added, so that entry is never a candidate for
		// removal.
		if (securityHelper.isPrunable(security)) {
			pruneNetworks(wifiManager);
		}

		WifiConfiguration config = new WifiConfiguration();
		// Saved configurations store the SSID in double quotes; quoting here keeps later lookups
		// comparing like with like.
		config.SSID = quoteSsid(sr.SSID);
		config.BSSID = sr.BSSID;
		int setPasswordReturn = securityHelper.setupSecurity(config, security,
				password);
		// Maps setupSecurity results to this class's codes: 1→3, 2→1, 3→2. Any other value falls
		// through and the connect continues.
		switch (setPasswordReturn) {
		case 1:
			return 3;
		case 2:
			return 1;
		case 3:
			return 2;
		}
		// Stays -1 if addNetwork throws NullPointerException, so that case reports code 5 like an
		// ordinary add failure.
		int err = -1;
		try {
			err = wifiManager.addNetwork(config);
		} catch (NullPointerException npe) {
		}
		if (err == -1) {
			return 5;
		} else if (!wifiManager.saveConfiguration()) {
			return 6;
		} else {
			// The stored entry is looked up again, and that object, not the local one, is passed
			// on.
			config = findMatchingConfiguration(wifiManager, config, security);
			if (config == null) {
				return 7;
			} else {
				int res = applyTopPriority(wifiManager, config);
				if (res != 0) {
					return res;
				}
			}
		}
		return 0;
	}

	/**
	 * Moves config above every saved network, enables it, saves, then enables it exclusively and
	 * reassociates. Returns 4 on a failed update, 6 on a failed save, 7 if the entry is lost, 8 on
	 * a failed enable, 9 on a failed reassociate.
	 */
	public static int applyTopPriority(final WifiManager wifiManager,
			WifiConfiguration config) {
		final String security = securityHelper.getSecurity(config);
		final int oldPri = config.priority;
		final int id;

		// Starts at 0, so with no saved networks, or none above 0, the new priority is 1.
		int maxpri = 0;
		final List<WifiConfiguration> configs = wifiManager
				.getConfiguredNetworks();
		for (WifiConfiguration c : configs) {
			if (c.priority > maxpri) {
				maxpri = c.priority;
			}
		}

		// Priority too high: renumber all saved networks in priority order
		if (++maxpri > 99999) {
			final List<WifiConfiguration> nets = wifiManager
					.getConfiguredNetworks();
			// The sort is ascending and the loop assigns 0..n-1, so relative order is kept.
			// Example: priorities 5, 100000, 7 become 0, 2, 1.
			sortByPriority(nets);
			final int nnets = nets.size();
			for (int i = 0; i < nnets; i++) {
				WifiConfiguration n = nets.get(i);
				n.priority = i;
				wifiManager.updateNetwork(n);
			}
			wifiManager.saveConfiguration();
			// Read again after renumbering because the caller's object was not among the
			// renumbered ones.
			config = findMatchingConfiguration(wifiManager, config, security);
			if (config == null) {
				return 7;
			}
			// One above the highest renumbered value, nnets-1.
			maxpri = nnets;
		}

		config.priority = maxpri;
		id = wifiManager.updateNetwork(config);
		if (id == -1) {
			return 4;
		}

		// false leaves other networks enabled; the exclusive enable happens only after the save
		// below.
		if (!wifiManager.enableNetwork(id, false)) {
			// Only the in-memory field is restored; the priority already passed to updateNetwork
			// stays stored.
			config.priority = oldPri;
			return 8;
		}

		if (!wifiManager.saveConfiguration()) {
			config.priority = oldPri;
			return 6;
		}

		config = findMatchingConfiguration(wifiManager, config, security);
		if (config == null) {
			return 7;
		} else if (!wifiManager.enableNetwork(config.networkId, true)) {
			return 8;
		} else if (!wifiManager.reassociate()) {
			return 9;
		}

		return 0;
	}

	/**
	 * Applies a new password to an existing configuration, drops the current link and reconnects
	 * through applyTopPriority. Codes are the same as in connectToScanResult, plus 4 when the
	 * update fails.
	 */
	public static int reconnectConfiguration(WifiManager wifiManager,
			WifiConfiguration config, String newPassword) {
		final String security = securityHelper.getSecurity(config);

		int r = securityHelper.setupSecurity(config, security, newPassword);
		switch (r) {
		case 1:
			return 3;
		case 2:
			return 1;
		case 3:
			return 2;
		}

		if (wifiManager.updateNetwork(config) == -1) {
			return 4;
		}
		// Runs only after the update succeeded, so a rejected update leaves the current connection
		// up.
		wifiManager.disconnect();
		return applyTopPriority(wifiManager, config);
	}

	/**
	 * Same flow as connectToScanResult, but built from a raw SSID, BSSID and capability string.
	 */
	public static int connectToSsid(final WifiManager wifiManager,
			String ssid, String bssid, String networkCapabilities,
			String password) {
		final String security = securityHelper
				.getSecurity(networkCapabilities);

		if (securityHelper.isPrunable(security)) {
			pruneNetworks(wifiManager);
		}

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quoteSsid(ssid);
		config.BSSID = bssid;
		int setPasswordReturn = securityHelper.setupSecurity(config, security,
				password);
		switch (setPasswordReturn) {
		case 1:
			return 3;
		case 2:
			return 1;
		case 3:
			return 2;
		}
		int err = -1;
		try {
			err = wifiManager.addNetwork(config);
		} catch (NullPointerException npe) {
		}
		if (err == -1) {
			return 5;
		} else if (!wifiManager.saveConfiguration()) {
			return 6;
		} else {
			config = findMatchingConfiguration(wifiManager, config, security);
			if (config == null) {
				return 7;
			} else {
				int res = applyTopPriority(wifiManager, config);
				if (res != 0) {
					return res;
				}
			}
		}
		return 0;
	}

	/**
	 * Wraps the SSID in double quotes unless it is already wrapped; null or empty gives "", never
	 * null. Home becomes "Home". A lone " fails the length check and becomes three quotes.
	 */
	public static String quoteSsid(String ssid) {
		String quotedssid = null;
		if (TextUtils.isEmpty(ssid)) {
			quotedssid = "";
		} else {
			final int length = ssid.length() - 1;
			if (length > 0 && ssid.charAt(0) == '"' && ssid.charAt(length) == '"') {
				quotedssid = ssid;
			} else {
				quotedssid = '"' + ssid + '"';
			}
		}
		return quotedssid;
	}

	private static void sortByPriority(final List<WifiConfiguration> configurations) {
		Collections.sort(configurations, new PriorityComparator());
	}

	/**
	 * Walks saved networks from highest to lowest priority and counts the prunable ones. Removes
	 * one only once the count reaches Integer.MAX_VALUE. Saves only if something was removed;
	 * otherwise returns true.
	 */
	private static boolean pruneNetworks(WifiManager mWifi) {
		final List<WifiConfiguration> configurations = mWifi
				.getConfiguredNetworks();
		if (configurations == null) {
			return false;
		}
		sortByPriority(configurations);
		int j = 0;
		boolean removedAtLeast1 = false;
		for (int i = configurations.size() - 1; i >= 0; i--) {
			final WifiConfiguration config = configurations.get(i);
			final String s = securityHelper.getSecurity(config);
			boolean needRemove = securityHelper.isPrunable(s);
			if (needRemove && ++j >= Integer.MAX_VALUE) {
				mWifi.removeNetwork(config.networkId);
				removedAtLeast1 = true;
			}
		}
		if (removedAtLeast1) {
			return mWifi.saveConfiguration();
		} else {
			return true;
		}
	}

	/**
	 * First saved entry, in list order, with the same quoted SSID and the same security. Its BSSID
	 * must be null, "any" (any case) or equal to the scan's. Returns null for an empty SSID, a
	 * null scan BSSID, or no match.
	 */
	public static WifiConfiguration findMatchingNetwork(
			WifiManager mWifi, ScanResult scanResult, String scanSecurity) {
		final String scanSSID = quoteSsid(scanResult.SSID);
		if (scanSSID.length() != 0) {
			final String scanBSSID = scanResult.BSSID;
			if (scanBSSID != null) {
				// A null argument is derived from the scan result itself.
				if (scanSecurity == null) {
					scanSecurity = securityHelper
							.getSecurity(scanResult);
				}
				final List<WifiConfiguration> configurations = mWifi
						.getConfiguredNetworks();
				if (configurations != null) {
					for (final WifiConfiguration config : configurations) {
						String ssid = config.SSID;
						if (ssid != null && scanSSID.equals(ssid)
								&& (config.BSSID == null
										|| "any".equalsIgnoreCase(config.BSSID)
										|| scanBSSID.equals(config.BSSID))
								&& scanSecurity.equals(securityHelper
										.getSecurity(config))) {
							return config;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike findMatchingNetwork, "any" is not accepted, but either BSSID being null matches.
	 * targetConfig.SSID must not be null.
	 */
	private static WifiConfiguration findMatchingConfiguration(
			WifiManager wifiManager, WifiConfiguration targetConfig,
			String security) {
		final String ssid = targetConfig.SSID;
		if (ssid.length() != 0) {
			final String bssid = targetConfig.BSSID;
			if (security == null) {
				security = securityHelper.getSecurity(targetConfig);
			}
			final List<WifiConfiguration> configs = wifiManager
					.getConfiguredNetworks();
			for (final WifiConfiguration config : configs) {
				String configSsid = config.SSID;
				if (configSsid != null && ssid.equals(configSsid)
						&& (config.BSSID == null || bssid == null || bssid.equals(config.BSSID))
						&& security.equals(securityHelper
								.getSecurity(config))) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * Same matching as findMatchingNetwork, built from raw fields; a null security is derived from
	 * networkCapabilities.
	 */
	public static WifiConfiguration findNetworkBySsid(
			WifiManager wifiManager, String ssid, String bssid,
			String networkCapabilities, String security) {
		ssid = quoteSsid(ssid);
		if (ssid.length() == 0) {
			return null;
		}
		if (bssid == null) {
			return null;
		}
		if (security == null) {
			security = securityHelper
					.getSecurity(networkCapabilities);
		}
		final List<WifiConfiguration> configurations = wifiManager
				.getConfiguredNetworks();
		if (configurations != null) {
			for (WifiConfiguration config : configurations) {
				String configSSID = config.SSID;
				if (configSSID != null && ssid.equals(configSSID)
						&& (config.BSSID == null
								|| "any".equalsIgnoreCase(config.BSSID) || bssid
									.equals(config.BSSID))
						&& security.equals(securityHelper
								.getSecurity(config))) {
					return config;
				}
			}
		}
		return null;
	}
}
