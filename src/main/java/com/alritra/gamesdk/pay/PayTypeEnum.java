package com.alritra.gamesdk.pay;

/**
 * The pay types the program knows, as the pay server names them (case aside).
 */
public enum PayTypeEnum {
    alritraCard, smspay, alipay, other;

    /**
     * Null or unknown names give other, since equalsIgnoreCase(null) is false.
     */
    public static PayTypeEnum fromString(String type) {
        for (PayTypeEnum e : values()) {
            if (e.name().equalsIgnoreCase(type)) {
                return e;
            }
        }
        return other;
    }
}
