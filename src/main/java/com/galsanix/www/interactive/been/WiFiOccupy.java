package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * Thirteen request fields, all strings, including share, speed and signal. The field and map key
 * longtitude are spelled that way.
 */
public class WiFiOccupy {

    public String uid;
    public String ssid;
    public String bssid;
    public String password;
    public String imei;
    public String os;
    public String latitude;
    public String longtitude;
    public String speed;
    public String signal;
    public String password_type;
    public String share;
    public String ap_type;

    public WiFiOccupy() {
    }

    public WiFiOccupy(String uid, String ssid, String bssid, String password, String imei, String os, String latitude, String longtitude, String speed, String signal, String password_type, String share, String ap_type) {
        this.uid = uid;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.imei = imei;
        this.os = os;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.speed = speed;
        this.signal = signal;
        this.password_type = password_type;
        this.share = share;
        this.ap_type = ap_type;
    }

    /**
     * Every field goes into the map, the password included, each encoded under its own key.
     * Renaming a field here without renaming its key would break the pairing.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", CommonDeal.itemWithEncode("uid", this.uid));
        map.put("ssid", CommonDeal.itemWithEncode("ssid", this.ssid));
        map.put("bssid", CommonDeal.itemWithEncode("bssid", this.bssid));
        map.put("password", CommonDeal.itemWithEncode("password", this.password));
        map.put("imei", CommonDeal.itemWithEncode("imei", this.imei));
        map.put("os", CommonDeal.itemWithEncode("os", this.os));
        map.put("latitude", CommonDeal.itemWithEncode("latitude", this.latitude));
        map.put("longtitude", CommonDeal.itemWithEncode("longtitude", this.longtitude));
        map.put("speed", CommonDeal.itemWithEncode("speed", this.speed));
        map.put("signal", CommonDeal.itemWithEncode("signal", this.signal));
        map.put("password_type", CommonDeal.itemWithEncode("password_type", this.password_type));
        map.put("share", CommonDeal.itemWithEncode("share", this.share));
        map.put("ap_type", CommonDeal.itemWithEncode("ap_type", this.ap_type));
        return map;
    }

    @Override
    public String toString() {
        return "uid=" + uid +
                "&ssid=" + ssid +
                "&bssid=" + bssid +
                "&password=" + password +
                "&imei=" + imei +
                "&os=" + os +
                "&latitude=" + latitude +
                "&longtitude=" + longtitude +
                "&speed=" + speed +
                "&signal=" + signal +
                "&password_type=" + password_type +
                "&share=" + share +
                "&ap_type=" + ap_type;
    }
}
