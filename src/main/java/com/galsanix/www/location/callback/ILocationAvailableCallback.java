/*
 * Callback pair for a location request: one method receives the WiFiLocation, the other reports
 * failure.
 */
package com.galsanix.www.location.callback;

import com.galsanix.www.been.WiFiLocation;

public abstract interface ILocationAvailableCallback
{
  public abstract void onLocationAvailable(WiFiLocation wiFiLocation);

  public abstract void onLocationFailure();
}
