package com.galsanix.www.farproc.wifi.connecterlib;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

/**
 * Names a network's security ("Open", "WEP", "WPA" or "WPA-EAP") from a scan result, a capability
 * string or a saved configuration, and sets a configuration up for it with a password.
 */
public class SecurityUtils {

	public static final String OPEN = "Open";
	public static final String WEP = "WEP";
	public static final String PSK = "WPA";
	public static final String EAP = "WPA-EAP";

	public String getSecurity(ScanResult sr) {
		return getSecurity(sr.capabilities);
	}

	public String getSecurity(String capabilities) {
		if (capabilities == null) {
			return OPEN;
		} else if (capabilities.contains(WEP)) {
			return WEP;
		} else if (capabilities.contains("PSK")) {
			return PSK;
		} else if (capabilities.contains("EAP")) {
			return EAP;
		}
		return OPEN;
	}

	public String getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return PSK;
		} else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return EAP;
		}
		return config.wepKeys[0] != null ? WEP : OPEN;
	}

	public boolean isOpen(String security) {
		return OPEN.equals(security);
	}

	/** Open networks are the saved entries that may be removed to make room. */
	public boolean isPrunable(String security) {
		return isOpen(security);
	}

	/**
	 * Returns 0 when the configuration is set up, 1 for a security that can't be set up here
	 * (EAP), 2 for a missing password and 3 for a password of the wrong length.
	 */
	public int setupSecurity(WifiConfiguration config, String security, String password) {
		config.allowedKeyManagement.clear();
		if (isOpen(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			return 0;
		} else if (EAP.equals(security)) {
			return 1;
		} else if (TextUtils.isEmpty(password)) {
			return 2;
		} else if (WEP.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepKeys[0] = '"' + password + '"';
			config.wepTxKeyIndex = 0;
			return 0;
		} else if (password.length() < 8 || password.length() > 63) {
			return 3;
		}
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.preSharedKey = '"' + password + '"';
		return 0;
	}
}
