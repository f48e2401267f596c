package com.unionpay.ui;

/** The delete key of the soft keyboard, as UPImeDelBugFixedEditText reports it. */
public interface DeleteKeyCallback {
    /**
     * While set, this is called instead of the field's own one-character delete, so the callback
     * must remove text itself.
     */
    void onDelete();
}
