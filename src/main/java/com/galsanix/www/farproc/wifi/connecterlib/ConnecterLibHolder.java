package com.galsanix.www.farproc.wifi.connecterlib;

/** Holds the one SecurityUtils and the ConnecterLib over it. */
public class ConnecterLibHolder {

	private static final ConnecterLibHolder INSTANCE = new ConnecterLibHolder();

	private final SecurityUtils securityUtils = new SecurityUtils();
	private final ConnecterLib connecterLib = new ConnecterLib(securityUtils);

	public static ConnecterLibHolder getInstance() {
		return INSTANCE;
	}

	public SecurityUtils getSecurityUtils() {
		return securityUtils;
	}

	public ConnecterLib getConnecterLib() {
		return connecterLib;
	}
}
