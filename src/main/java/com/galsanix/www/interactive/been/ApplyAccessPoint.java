package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters held as strings. The field and map key longtitude are spelled that way;
 * changing either changes the parameter name sent.
 */
public class ApplyAccessPoint {

    public String uid;
    public String imei;
    public String os;
    public String ssids;
    public String bssids;
    public String latitude;
    public String longtitude;

    public ApplyAccessPoint() {
    }

    public ApplyAccessPoint(String uid, String imei, String os, String ssids, String bssids, String latitude, String longtitude) {
        this.uid = uid;
        this.imei = imei;
        this.os = os;
        this.ssids = ssids;
        this.bssids = bssids;
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    /**
     * Each key equals its field name, and each value is passed to CommonDeal.itemWithEncode with
     * that key. toString gives the unencoded query form.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", CommonDeal.itemWithEncode("uid", this.uid));
        map.put("imei", CommonDeal.itemWithEncode("imei", this.imei));
        map.put("os", CommonDeal.itemWithEncode("os", this.os));
        map.put("ssids", CommonDeal.itemWithEncode("ssids", this.ssids));
        map.put("bssids", CommonDeal.itemWithEncode("bssids", this.bssids));
        map.put("latitude", CommonDeal.itemWithEncode("latitude", this.latitude));
        map.put("longtitude", CommonDeal.itemWithEncode("longtitude", this.longtitude));
        return map;
    }

    @Override
    public String toString() {
        return "uid=" + uid +
                "&imei=" + imei +
                "&os=" + os +
                "&ssids=" + ssids +
                "&bssids=" + bssids +
                "&latitude=" + latitude +
                "&longtitude=" + longtitude;
    }
}
