package com.galsanix.www.interactive.been;

/**
 * Holds one access point record. Every field is public and unchecked. toString prints all fields,
 * the password included.
 */
public class Access_Point {

    public int id;
    public String ssid;
    public String bssid;
    public String password;
    public String password_type;
    public boolean share;
    public String ap_type;
    /**
     * Kept as doubles here, while the request classes carry coordinates as strings.
     */
    public double latitude;
    public double longitude;
    public String address;
    public int speed;
    public int signal;

    public Access_Point() {
    }

    public Access_Point(int id, String ssid, String bssid, String password, String password_type, boolean share, String ap_type, double latitude, double longitude, String address, int speed, int signal) {
        this.id = id;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.password_type = password_type;
        this.share = share;
        this.ap_type = ap_type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.speed = speed;
        this.signal = signal;
    }

    @Override
    public String toString() {
        return "Access_Point{" +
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
