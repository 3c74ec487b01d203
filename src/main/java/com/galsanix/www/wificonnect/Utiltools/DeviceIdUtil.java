/*
 * Returns the telephony device identifier for a context, or an empty string when the context is
 * null or the telephony service reports no identifier.
 */
package com.galsanix.www.wificonnect.Utiltools;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIdUtil {
    public static String getDeviceId(final Context context) {
        if (context != null) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() != null) {
                return tm.getDeviceId();
            }
        }
        return "";
    }
}
