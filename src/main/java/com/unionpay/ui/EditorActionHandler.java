package com.unionpay.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/** Passes keyboard actions to the input's editor-action listeners; handled when one of them handles it. */
final class EditorActionHandler implements TextView.OnEditorActionListener {
    private final UPEditText owner;

    EditorActionHandler(UPEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        for (EditText.OnEditorActionListener listener : owner.editorActionListeners.toArray(new EditText.OnEditorActionListener[0])) {
            // |= rather than || makes every listener see the action, even after an earlier one has
            // handled it.
            handled |= listener.onEditorAction(v, actionId, event);
        }
        return handled;
    }
}
