package com.galsanix.www.interactive.been;

/**
 * uid is an int here, while the request classes hold it as a string. share is a String, not a
 * boolean as in Access_Point.
 */
public class WiFiBackupResult {

    public int id;
    public int uid;
    public String imei;
    public String ssid;
    public String bssid;
    public String password;
    public String share;
    public String created_at;
    public String updated_at;

    public WiFiBackupResult() {
    }

    public WiFiBackupResult(int id, int uid, String imei, String ssid, String bssid, String password, String share, String created_at, String updated_at) {
        this.id = id;
        this.uid = uid;
        this.imei = imei;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.share = share;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    @Override
    public String toString() {
        return "WiFiBackupResult{" +
                "id=" + id +
                ", uid=" + uid +
                ", imei='" + imei + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + password + '\'' +
                ", share='" + share + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}
