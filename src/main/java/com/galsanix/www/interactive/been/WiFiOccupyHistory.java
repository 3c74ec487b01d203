package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged history query for one access point, identified by id, SSID and BSSID. All values are
 * strings.
 */
public class WiFiOccupyHistory {

    public String access_point_id;
    public String ssid;
    public String bssid;
    public String page;
    public String limit;

    public WiFiOccupyHistory() {
    }

    public WiFiOccupyHistory(String access_point_id, String ssid, String bssid, String page, String limit) {
        this.access_point_id = access_point_id;
        this.ssid = ssid;
        this.bssid = bssid;
        this.page = page;
        this.limit = limit;
    }

    /**
     * Five keys equal to the field names, each value encoded with its own key.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("access_point_id", CommonDeal.itemWithEncode("access_point_id", this.access_point_id));
        map.put("ssid", CommonDeal.itemWithEncode("ssid", this.ssid));
        map.put("bssid", CommonDeal.itemWithEncode("bssid", this.bssid));
        map.put("page", CommonDeal.itemWithEncode("page", this.page));
        map.put("limit", CommonDeal.itemWithEncode("limit", this.limit));
        return map;
    }

    @Override
    public String toString() {
        return "access_point_id=" + access_point_id +
                "&ssid=" + ssid +
                "&bssid=" + bssid +
                "&page=" + page +
                "&limit=" + limit;
    }
}
