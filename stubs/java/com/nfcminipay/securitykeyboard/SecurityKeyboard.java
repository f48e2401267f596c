/*
 * Stand-in for the NFC mini-pay security keyboard (not served): a PIN pad over the screen. The PIN
 * does not leave it in clear: on "确定" it builds the PIN block ("0", PIN length, digits, F padding to
 * 8 bytes), encrypts it with the mini-pay host's RSA key and hands it to the screen, a
 * SecurityKeyboardListener (onPinSubmitted) or an NfcKeyboardCallback (sendCommand).
 */
package com.nfcminipay.securitykeyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelledex.util.nfccardmanager.NfcCardUtils;

public final class SecurityKeyboard extends Dialog implements View.OnClickListener {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};

    private final StringBuilder pin = new StringBuilder();
    private final Context owner;
    private final TextView dots;
    private final String modulus;
    private final String exponent;

    public SecurityKeyboard(Context context, String modulus, String exponent) {
        super(context);
        owner = context;
        this.modulus = modulus;
        this.exponent = exponent;
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(LinearLayout.VERTICAL);
        dots = new TextView(context);
        pad.addView(dots);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                pad.addView(row);
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setOnClickListener(this);
            row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(pad);
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        if (key.equals("删除")) {
            pin.setLength(Math.max(0, pin.length() - 1));
        } else if (!key.equals("确定")) {
            if (pin.length() < 12) {
                pin.append(key);
            }
        } else if (pin.length() >= 4) {
            StringBuilder block = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
            while (block.length() < 16) {
                block.append('F');
            }
            String encrypted = NfcCardUtils.rsaEncrypt(block.toString(), modulus, exponent);
            pin.setLength(0);
            dismiss();
            if (owner instanceof SecurityKeyboardListener) {
                ((SecurityKeyboardListener) owner).onPinSubmitted(encrypted);
            } else if (owner instanceof NfcKeyboardCallback) {
                ((NfcKeyboardCallback) owner).sendCommand(encrypted);
            }
        }
        dots.setText(new String(new char[pin.length()]).replace('\0', '●'));
    }
}
