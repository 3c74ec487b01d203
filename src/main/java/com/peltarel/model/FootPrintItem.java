/*
 * Holds one visited-vendor record: how many times the user signed in there, the visit time as a
 * string, an image URL, and the vendor's id and name, each reached through a plain getter and
 * setter pair.
 */
package com.peltarel.model;

public class FootPrintItem {
    private int cengTimes; // 签到次数
    private String strSignDate; // 签到时间
    private String imgUrl;
    private String vendorId;// 商家唯一标示ID
    private String vendorName;

    /**
     * The visit time is stored in strSignDate, so this pair reads and writes the same value as the
     * sign-in time.
     */
    public String getVisitTime() {
        return strSignDate;
    }

    public void setVisitTime(String visitTime) {
        this.strSignDate = visitTime;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public int getCengTimes() {
        return cengTimes;
    }

    public void setCengTimes(int cengTimes) {
        this.cengTimes = cengTimes;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorHeaderPath() {
        return imgUrl;
    }

    public void setVendorHeaderPath(String vendorHeaderPath) {
        this.imgUrl = vendorHeaderPath;
    }
}
