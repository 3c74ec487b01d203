package com.galsanix.www.farproc.wifi.connecterlib;

import android.net.wifi.ScanResult;

/** The security names that scan results are compared by, from the shared SecurityUtils. */
public class ConnecterLib {

	private final SecurityUtils securityUtils;

	public ConnecterLib(SecurityUtils securityUtils) {
		this.securityUtils = securityUtils;
	}

	public String getScanResultName(ScanResult scanResult) {
		return securityUtils.getSecurity(scanResult);
	}

	public String getDefaultName() {
		return SecurityUtils.OPEN;
	}
}
