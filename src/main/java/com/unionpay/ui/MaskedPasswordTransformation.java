/*
 * Masks displayed text: getTransformation wraps the source in a MaskedCharSequence that keeps the
 * source length but shows password's first character at every position.
 */
package com.unionpay.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 调用 PasswordTransformationMethod mask 用户的输入
 * 
 */

public final class MaskedPasswordTransformation extends PasswordTransformationMethod {

    /**
     * Must be non-empty; MaskedCharSequence reads its charAt(0).
     */
    String password;

    public MaskedPasswordTransformation(String password) {
        this.password = password;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.text.method.PasswordTransformationMethod#getTransformation(java.lang.CharSequence,
     * android.view.View)
     */
    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(this, source);
    }

}
