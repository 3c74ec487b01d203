package com.galsanix.www.interactive.been;

/**
 * One history record. uid is an int, and toString prints the password with the other fields.
 */
public class WiFiOccupyHistoryResult {

    public int id;
    public String password;
    public int uid;
    public String aliases;
    public String imei;
    public String os;
    public String create_at;

    public WiFiOccupyHistoryResult() {
    }

    public WiFiOccupyHistoryResult(int id, Access_Point access_point, String password, int uid, String aliases, String imei, String os, String create_at) {
        this.id = id;
        this.password = password;
        this.uid = uid;
        this.aliases = aliases;
        this.imei = imei;
        this.os = os;
        this.create_at = create_at;
    }

    @Override
    public String toString() {
        return "WiFiOccupyHistoryResult{" +
                "id=" + id +
                ", password='" + password + '\'' +
                ", uid=" + uid +
                ", aliases='" + aliases + '\'' +
                ", imei='" + imei + '\'' +
                ", os='" + os + '\'' +
                ", create_at='" + create_at + '\'' +
                '}';
    }
}
