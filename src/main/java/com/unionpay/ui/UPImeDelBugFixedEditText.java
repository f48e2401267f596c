/*
 * An EditText that carries a DeleteKeyCallback and gives each input method a DeleteInputConnection
 * wrapping the platform connection, built with this view. The grid password view sets the callback
 * so its delete handling is tied to this field.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class UPImeDelBugFixedEditText extends EditText {
    /**
     * Null until setDeleteCallback is called.
     */
    DeleteKeyCallback deleteCallback;

    public UPImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public UPImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UPImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setDeleteCallback(DeleteKeyCallback callback) {
        this.deleteCallback = callback;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new DeleteInputConnection(this, connection);
    }
}
