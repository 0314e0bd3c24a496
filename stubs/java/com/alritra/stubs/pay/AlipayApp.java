/*
 * Stand-in for the third-party pay app ("alipay" pay type), which is not here. It takes an order
 * and always answers that the order is not paid: only the pay server decides an order is paid.
 */
package com.alritra.stubs.pay;

import android.app.Activity;

public class AlipayApp {

    public static final int PAID = 0;
    public static final int UNPAID = 1;

    public interface Listener {
        void onResult(int code, String msg);
    }

    public static void pay(Activity act, String orderId, String amount, Listener listener) {
        listener.onResult(UNPAID, "未支付");
    }
}
