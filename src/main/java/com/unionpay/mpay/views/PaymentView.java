package com.unionpay.mpay.views;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the pay plug-in's pages that take two values in an input panel under an error line (none
 * is in the project): the action button calls handleAction; the panel's button hides the error and
 * the keyboard and hands the two values to submitInput.
 */
abstract class PaymentView extends BaseView {
    ErrorLine errorInfo;
    InputPanel inputPanel;

    PaymentView(Context context) {
        super(context);
    }

    abstract void handleAction();

    /**
     * The panel's two values, top then bottom, as typed; either may be "".
     */
    abstract void submitInput(String primary, String secondary);

    /** The page's error line. */
    static final class ErrorLine extends TextView {
        ErrorLine(Context context) {
            super(context);
        }

        void hide() {
            // GONE rather than INVISIBLE, so the line takes no space and the panel moves up.
            setVisibility(GONE);
        }
    }

    /** The two inputs of the page. */
    static final class InputPanel extends LinearLayout {
        private final EditText primary;
        private final EditText secondary;

        InputPanel(Context context) {
            super(context);
            // Primary is stacked above secondary in the order they are added.
            setOrientation(VERTICAL);
            primary = new EditText(context);
            secondary = new EditText(context);
            addView(primary);
            addView(secondary);
        }

        String getPrimaryValue() {
            // toString gives "" for an empty field, never null.
            return primary.getText().toString();
        }

        String getSecondaryValue() {
            return secondary.getText().toString();
        }
    }
}
