package com.unionpay.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The input connection of UPImeDelBugFixedEditText: some input methods send a delete as
 * deleteSurroundingText rather than a key event, and with an empty editor no key event comes at all;
 * both reach the editor's delete callback.
 */
final class DeleteInputConnection extends InputConnectionWrapper {
    private final UPImeDelBugFixedEditText editText;

    DeleteInputConnection(UPImeDelBugFixedEditText editText, InputConnection target) {
        // The wrapper is mutable, so the editor can point it at a new target connection.
        super(target, true);
        this.editText = editText;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the DOWN event is taken; the matching UP still goes to the editor. With a callback
        // set, returning true means the editor never deletes anything itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && editText.deleteCallback != null) {
            editText.deleteCallback.onDelete();
            return true;
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // A (1, 0) range is a single backspace. Wider ranges and forward deletes pass through to
        // the editor unchanged.
        if (beforeLength == 1 && afterLength == 0 && editText.deleteCallback != null) {
            editText.deleteCallback.onDelete();
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
