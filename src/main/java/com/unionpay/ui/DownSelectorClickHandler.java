package com.unionpay.ui;

import android.view.View;

/** Opens the choice dialog of a down selector on its current options. */
final class DownSelectorClickHandler implements View.OnClickListener {
    private final UPItemDownSelector owner;

    DownSelectorClickHandler(UPItemDownSelector owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no options or only one, there is nothing to choose, so no dialog opens.
        if (owner.options == null || owner.options.length < 2) {
            return;
        }
        // The label text becomes the dialog title, and the current selection is marked.
        owner.picker = new ChoiceDialog(owner.getContext(), owner.labelView.getText(), owner.options,
                owner.selectedIndex, owner.itemClickListener);
        owner.picker.show();
    }
}
