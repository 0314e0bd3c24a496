/*
 * Card-pay dialog. A spinner of fixed face values starts at one derived from the product price,
 * and the card number and password fields are read back through getCardInfo once the OK callback
 * fires. A failed check shows an error tip and leaves the dialog open. Neither button closes the
 * dialog itself.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.CardInfo;

/**
 * Card pay: the user picks the card's face value and enters its number and password. Cancel
 * answers which -1, OK answers 1 once both are filled in.
 */
public class AlriTraCardPayDialog extends SDKDialog {

    /**
     * Kept in ascending order; the preselection loop below depends on it.
     */
    private static final String[] LEVELS = {"10", "20", "30", "50", "100", "200", "300", "500"};

    private final Spinner level;

    public AlriTraCardPayDialog(Context context, PayEventData.PayData payData, final SDKDialog.Card callback) {
        super(context, "sdk_card_pay_dialog", callback);
        DialogFactory.goods(this, payData.productInfo);
        text("title", "充值卡支付");
        level = view("card_level");
        // The adapter holds the LEVELS strings themselves, so the selected item is always one of
        // them.
        level.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, LEVELS));
        // Starts at the smallest face value that covers the price.
        String price = payData.productInfo.prodPrice;
        // Example: a price of "25" stops at index 2 ("30"). A price of "1000" stops at the last
        // index, 7 ("500"), because of the length bound. An empty price keeps index 0. productInfo
        // must be non-null here.
        int i = 0;
        while (!TextUtils.isEmpty(price) && i < LEVELS.length - 1
                && Double.parseDouble(LEVELS[i]) < Double.parseDouble(price)) {
            i++;
        }
        level.setSelection(i);
        onClick("cancel", v -> callback.onButtonClick(this, -1));
        onClick("submit", v -> {
            if (TextUtils.isEmpty(input("card_number")) || TextUtils.isEmpty(input("card_password"))) {
                text("tips", getString("sdk_card_input_error"));
            } else {
                // The dialog stays open; the callback reads the card through getCardInfo and
                // closes the dialog itself.
                callback.onButtonClick(this, 1);
            }
        });
    }

    public CardInfo getCardInfo() {
        CardInfo card = new CardInfo();
        card.cardNo = input("card_number");
        card.cardPwd = input("card_password");
        // The cast holds because the adapter holds only LEVELS strings.
        card.cardAmount = (String) level.getSelectedItem();
        return card;
    }
}
