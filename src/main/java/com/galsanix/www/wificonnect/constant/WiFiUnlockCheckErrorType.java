package com.galsanix.www.wificonnect.constant;

/**
 * Why no network could be unlocked; its name is the code given to WiFiUnlockCheckCallback.
 */
public enum WiFiUnlockCheckErrorType
{
    NETWORK_ERROR, DATA_PARSE_ERROR, NO_CAN_UNLOCK_WIFI
}
