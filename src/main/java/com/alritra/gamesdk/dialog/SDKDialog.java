/*
 * Base dialog that finds its layout, views and strings by resource name through getIdentifier on
 * the context's package, rather than through generated ids. The nested interfaces are the callback
 * shapes the factory and subclasses use; all of them extend Base, whose onClose runs when the
 * dialog is cancelled. text and onClick skip ids the layout lacks, while input expects its view to
 * exist.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * Base of the SDK's dialogs: shows a layout found by name, and closes through its close button
 * (sdk_image_close) or back, which reach the callback's onClose.
 */
public class SDKDialog extends Dialog {

    public interface Base {
        void onClose();
    }

    public interface One extends Base {
        void onButtonClick(Dialog dialog);
    }

    public interface Fail extends One {
    }

    public interface Two extends Base {
        void onButtonClick(Dialog dialog, int which);
    }

    public interface Card extends Two {
    }

    public interface SMS extends Two {
        void onGetCode(Dialog dialog, int type);
    }

    public interface More extends Base {
        void onButtonClick(Dialog dialog, PayEventData.PayData payData);
    }

    public SDKDialog(Context context, String layout, final Base callback) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getResId(layout, "layout"));
        // Touches outside do not close the dialog; only the close button or back does.
        setCanceledOnTouchOutside(false);
        // Uses cancel, not dismiss, so the close button goes through the cancel listener below and
        // reaches onClose the same way back does.
        onClick("sdk_image_close", v -> cancel());
        if (callback != null) {
            setOnCancelListener(d -> callback.onClose());
        }
    }

    public int getResId(String name, String type) {
        // Returns 0 when the app's package has no resource of that name and type.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public String getString(String name) {
        // The string resource must exist; an id of 0 makes getString throw
        // Resources.NotFoundException.
        return getContext().getString(getResId(name, "string"));
    }

    public <T extends View> T view(String idName) {
        // T is chosen by the caller's variable type. An id that is not in this layout yields null.
        return findViewById(getResId(idName, "id"));
    }

    public String input(String idName) {
        TextView v = view(idName);
        // Trimmed, so input that is only spaces reads as empty.
        return v.getText().toString().trim();
    }

    public SDKDialog text(String idName, CharSequence text) {
        TextView v = view(idName);
        if (v != null) {
            v.setText(text);
        }
        return this;
    }

    public SDKDialog onClick(String idName, View.OnClickListener listener) {
        View v = view(idName);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return this;
    }
}
