package com.unionpay.ui;

import android.view.View;

/** The clear button: empties the input and tells its watchers. */
final class ClearClickHandler implements View.OnClickListener {
    private final UPEditText owner;

    ClearClickHandler(UPEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setText("");
        // Iterates over a copy so a watcher may add or remove watchers inside clear2. The watchers
        // run after the text is already empty.
        for (InputWatcher watcher : owner.watchers.toArray(new InputWatcher[0])) {
            watcher.clear2();
        }
    }
}
