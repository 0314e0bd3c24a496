package com.alritra.gamesdk.pay.model;

/**
 * A prepaid card the user enters in the card pay dialog.
 */
public class CardInfo {
    public String cardNo;
    /**
     * The card's fields are all text, including its amount.
     */
    public String cardPwd;
    // Face value of the card, in yuan.
    public String cardAmount;
}
