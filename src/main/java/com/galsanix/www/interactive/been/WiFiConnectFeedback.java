package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding or changing fields stops older serialized instances from reading back.
 */
public class WiFiConnectFeedback implements Serializable{

    public String uid;
    public String imei;
    public String status;
    public String access_point_id;
    public String ssid;
    public String bssid;

    public WiFiConnectFeedback() {
    }

    public WiFiConnectFeedback(String uid, String imei, String status, String access_point_id, String ssid, String bssid) {
        this.uid = uid;
        this.imei = imei;
        this.status = status;
        this.access_point_id = access_point_id;
        this.ssid = ssid;
        this.bssid = bssid;
    }

    /**
     * Keys equal field names. status and access_point_id are sent as strings.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", CommonDeal.itemWithEncode("uid", this.uid));
        map.put("imei", CommonDeal.itemWithEncode("imei", this.imei));
        map.put("status", CommonDeal.itemWithEncode("status", this.status));
        map.put("access_point_id", CommonDeal.itemWithEncode("access_point_id", this.access_point_id));
        map.put("ssid", CommonDeal.itemWithEncode("ssid", this.ssid));
        map.put("bssid", CommonDeal.itemWithEncode("bssid", this.bssid));
        return map;
    }


    @Override
    public String toString() {
        return "uid=" + uid +
                "&imei=" + imei +
                "&status=" + status +
                "&access_point_id=" + access_point_id +
                "&ssid=" + ssid +
                "&bssid=" + bssid;
    }

}
