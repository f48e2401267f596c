package com.unionpay.ui;

/** Told the new text each time the text of an input changes. */
public interface InputListener {
    /**
     * This is also called for text the listener itself sets, so a listener that rewrites the text
     * must stop once the text is already in its form.
     */
    void onTextChanged(String text);
}
