package com.unionpay.ui;

import android.content.DialogInterface;
import android.widget.CompoundButton;

/**
 * The map-app dialog's answers: the "remember" box sets whether the choice is kept, a tapped row
 * opens that app.
 */
final class MapChooserListener implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final UPMapOpenController controller;

    MapChooserListener(UPMapOpenController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // This is set on every toggle of the box, not only when the dialog is confirmed.
        controller.remindEnabled = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in the dialog's list.
        controller.openMapApp(which);
    }
}
