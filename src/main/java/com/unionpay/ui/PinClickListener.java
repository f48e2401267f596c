package com.unionpay.ui;

import android.view.View;

import com.unionpay.utils.UPMessageFactory;

/**
 * Keys of the PIN keyboard: a digit goes into the native PIN buffer and, as a one-digit token, into
 * the input's list (at most 6); "del" takes the last one back. The field shows one mark per digit.
 */
final class PinClickListener implements View.OnClickListener {
    private final UPItemPin owner;

    PinClickListener(UPItemPin owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the key name, "del" or a digit, not the text shown on the key.
        String key = (String) v.getTag();
        if ("del".equals(key)) {
            // On an empty list, "del" changes nothing, so the native buffer and the list keep the
            // same length.
            if (!owner.pinDigits.isEmpty()) {
                owner.pinDigits.remove(owner.pinDigits.size() - 1);
                UPMessageFactory.deleteOnePwd();
            }
        } else if (owner.pinDigits.size() < 6) {
            owner.pinDigits.add(UPMessageFactory.encryptPwdOnce(key));
            UPMessageFactory.appendPwd(key);
        }
        // The field holds only marks, never digits. Length 0 to 6 always fits the 6-character
        // string.
        String marks = "******".substring(0, owner.pinDigits.size());
        owner.editText.setText(marks);
        owner.editText.setSelection(marks.length());
    }
}
