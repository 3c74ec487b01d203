package com.galsanix.www.interactive.been;

import com.galsanix.www.interactive.rsa.CommonDeal;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged query by position. page and limit are strings and are passed through unchecked.
 */
public class NearbyWiFi {

    public String latitude;
    public String longitude;
    public String page;
    public String limit;

    public NearbyWiFi() {
    }

    public NearbyWiFi(String latitude, String longitude, String page, String limit) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.page = page;
        this.limit = limit;
    }

    /**
     * Same key-equals-field rule as the other request classes; each value is encoded with its own
     * key.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", CommonDeal.itemWithEncode("latitude", this.latitude));
        map.put("longitude", CommonDeal.itemWithEncode("longitude", this.longitude));
        map.put("page", CommonDeal.itemWithEncode("page", this.page));
        map.put("limit", CommonDeal.itemWithEncode("limit", this.limit));
        return map;
    }

    @Override
    public String toString() {
        return "latitude=" + latitude +
                "&longitude=" + longitude +
                "&page=" + page +
                "&limit=" + limit;
    }
}
