/*
 * Stand-in for the pay plug-in SDK's agreement box: a check box with its label, followed by the
 * links to the terms.
 */
package com.unionpay.mpaykit.upwidget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class AgreementView extends LinearLayout {
    private final CheckBox box;

    private AgreementView(Context context, String label) {
        super(context);
        box = new CheckBox(context);
        box.setText(label);
        addView(box);
    }

    public static AgreementView create(Context context, String label) {
        return new AgreementView(context, label);
    }

    public void addLink(LinkView link) {
        addView(link);
    }

    public boolean isChecked() {
        return box.isChecked();
    }
}
