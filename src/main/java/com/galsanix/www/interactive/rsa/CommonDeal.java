package com.galsanix.www.interactive.rsa;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes request parameters for the SDK's server.
 */
public final class CommonDeal {

    private CommonDeal() {
    }

    /**
     * Returns value ready to stand in a form body or query; null gives "".
     */
    public static String itemWithEncode(String key, String value) {
        if (value == null) {
            return "";
        }
        // The protocol's parameter encoding is plain URL encoding (UTF-8) of the value, whatever the key.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
