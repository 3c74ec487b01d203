package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * os is "Android" only via the no-arg constructor. The full constructor overwrites it, including
 * with null.
 */
public class ReportWiFis {

    public String uid;
    public String imei;
    public String os="Android";
    public String latitude;
    public String longitude;
    public String ssids;
    public String bssids;
    public String speeds;
    public String signals;
    public String password_types;

    public ReportWiFis() {
    }

    public ReportWiFis(String uid, String imei, String os, String latitude, String longitude, String ssids, String bssids, String speeds, String signals, String password_types) {
        this.uid = uid;
        this.imei = imei;
        this.os = os;
        this.latitude = latitude;
        this.longitude = longitude;
        this.ssids = ssids;
        this.bssids = bssids;
        this.speeds = speeds;
        this.signals = signals;
        this.password_types = password_types;
    }

    /**
     * Ten parameters, each encoded under its own key. The plural fields are single strings, sent
     * as given.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", CommonDeal.itemWithEncode("uid", this.uid));
        map.put("imei", CommonDeal.itemWithEncode("imei",this.imei));
        map.put("os", CommonDeal.itemWithEncode("os",this.os));
        map.put("latitude", CommonDeal.itemWithEncode("latitude",this.latitude));
        map.put("longitude", CommonDeal.itemWithEncode("longitude",this.longitude));
        map.put("ssids", CommonDeal.itemWithEncode("ssids",this.ssids));
        map.put("bssids", CommonDeal.itemWithEncode("bssids",this.bssids));
        map.put("speeds", CommonDeal.itemWithEncode("speeds",this.speeds));
        map.put("signals", CommonDeal.itemWithEncode("signals",this.signals));
        map.put("password_types", CommonDeal.itemWithEncode("password_types",this.password_types));
        return map;
    }

    @Override
    public String toString() {
        return "uid=" + uid +
                "&imei=" + imei +
                "&os=" + os +
                "&latitude=" + latitude +
                "&longitude=" + longitude +
                "&ssids=" + ssids +
                "&bssids=" + bssids +
                "&speeds=" + speeds +
                "&signals=" + signals +
                "&password_types=" + password_types;
    }
}
