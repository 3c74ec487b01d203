package com.galsanix.www.wificonnect.wifistate.callback;

import com.galsanix.www.wificonnect.callback.IWiFiCallback;

/**
 * Wi-Fi radio state changes, on the main thread.
 */
public interface IWiFiStateChangedCallback extends IWiFiCallback
{
	void onWiFiStateDisabled();

	void onWiFiStateDisabling();

	void onWiFiStateEnabled();

	void onWiFiStateEnabling();

	void onWiFiStateUnknown();
}
