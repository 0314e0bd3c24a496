/*
 * A product the pay server sells, with the pay types it offers.
 */
package com.alritra.gamesdk.pay.model;

import java.util.ArrayList;

public class ProductInfo {
    public String prodId;
    public String prodName;
    public String prodPrice;
    public ArrayList<PayType> types;
}
