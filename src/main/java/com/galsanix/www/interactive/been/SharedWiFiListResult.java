package com.galsanix.www.interactive.been;

/**
 * Same fields as Access_Point. The constructor parameter loongitude fills longitude.
 */
public class SharedWiFiListResult {

    public int id;
    public String ssid;
    public String bssid;
    public String password;
    public String password_type;
    public boolean share;
    public String ap_type;
    public double latitude;
    public double longitude;
    public String address;
    public int speed;
    public int signal;

    public SharedWiFiListResult() {
    }

    /**
     * The argument order must match the field list: latitude comes before the longitude argument,
     * then address.
     */
    public SharedWiFiListResult(int id, String ssid, String bssid, String password, String password_type, boolean share, String ap_type, double latitude, double loongitude, String address, int speed, int signal) {
        this.id = id;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.password_type = password_type;
        this.share = share;
        this.ap_type = ap_type;
        this.latitude = latitude;
        this.longitude = loongitude;
        this.address = address;
        this.speed = speed;
        this.signal = signal;
    }

    @Override
    public String toString() {
        return "SharedWiFiListResult{" +
                "id=" + id +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + password + '\'' +
                ", password_type='" + password_type + '\'' +
                ", share=" + share +
                ", ap_type=" + ap_type +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", speed=" + speed +
                ", signal=" + signal +
                '}';
    }
}
