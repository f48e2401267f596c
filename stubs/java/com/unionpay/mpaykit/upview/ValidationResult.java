/*
 * Stand-in for the pay plug-in SDK's form check result: valid with the form's values, or not with
 * the text to show.
 */
package com.unionpay.mpaykit.upview;

public final class ValidationResult {
    public final String text;
    private final boolean valid;

    public ValidationResult(boolean valid, String text) {
        this.valid = valid;
        this.text = text;
    }

    public boolean isValid() {
        return valid;
    }
}
