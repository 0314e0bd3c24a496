/*
 * A plain holder for device identifiers, filled through its setters and holding no logic. Every
 * field has a setter, while device, cpuId and phoneNum have no getter. A field never set stays
 * null.
 */
package com.alritra.gamesdk.model;

/**
 * The device facts sent with a token login, read once at SDK init.
 */
public class PhoneInfo {
    /**
     * Written through setDevice but never read back by any getter of this class.
     */
    private String device;
    private String phoneType;
    private String cpuId;
    private String deviceName;
    /**
     * Like device and cpuId, this is set here but has no getter.
     */
    private String phoneNum;
    private String imei;
    private String imsi;
    private String iccid;
    private String androidId;
    private String mac;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * The accessor names spell IMEI, IMSI and ICCID in capitals, while the fields are lower case.
     */
    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMSI(String imsi) {
        this.imsi = imsi;
    }

    public String getIMSI() {
        return imsi;
    }

    public void setICCID(String iccid) {
        this.iccid = iccid;
    }

    public String getICCID() {
        return iccid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
