package com.galsanix.www.interactive.callback;

import com.galsanix.www.interactive.been.Access_Point;

/**
 * Result of WiFiDeal.requestApplyAccessPoint: the access points whose passwords the server knows,
 * or a failure code (Integer.MAX_VALUE - 1 network error, Integer.MAX_VALUE reply not readable,
 * otherwise the server's own status) with its message.
 */
public interface ApplyAccessPointCallback {

    void onApplySuccess(Access_Point[] accessPoints);

    void onApplyFailure(int errorCode, String msg);
}
