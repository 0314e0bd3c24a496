package com.alritra.gamesdk.pay.model;

/**
 * One way to pay a product, as the pay server offers it.
 */
public class PayType {
    /**
     * PayTypeEnum.fromString reads this name and turns unknown names into other.
     */
    public String paytype;
    public String name;
    public String tips;
    // Higher is preferred; 0 is never chosen without the user.
    public int isDefault;
    // Whether a failed or cancelled payment may move on to another pay type by itself.
    public boolean switchPay;
}
