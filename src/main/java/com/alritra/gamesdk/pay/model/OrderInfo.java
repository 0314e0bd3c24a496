package com.alritra.gamesdk.pay.model;

/**
 * The order the pay server made for a product and a pay type.
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public String appInfo;
    public String diamondCount;
    /**
     * Counts and totals are held as text; parse them before any arithmetic.
     */
    public String chargeTotal;
    public String buttonName;
    // For SMS pay: the number the order's SMS goes to, and its text.
    public String smsPort;
    public String smsContent;
}
