package com.galsanix.www.interactive.rsa;

/**
 * The SDK's registration: app id, app version and key resource given to WiFiSdkManager.initSDK,
 * and the host app's user info given to setCustomUserInfo (sent as uid).
 */
public final class RsaKeyPair {

    public static String appid;
    public static String version;
    public static String userInfo;
    /** Resource id of the key the host app passes in; 0 until initSDK. */
    public static int keyResource;

    private RsaKeyPair() {
    }
}
