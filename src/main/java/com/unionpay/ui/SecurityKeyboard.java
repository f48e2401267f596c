package com.unionpay.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The PIN keyboard that pops up under a PIN input: the ten digits in a shuffled order, a delete key
 * and a clear key. Digits (tag "0".."9") and delete (tag "del") go to the key listener; clear tells
 * the input's watcher.
 */
final class SecurityKeyboard extends PopupWindow {
    private InputWatcher watcher;

    SecurityKeyboard(Context context, View.OnClickListener keyListener, InputWatcher watcher) {
        super(context);
        this.watcher = watcher;
        ArrayList<String> keys = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            keys.add(String.valueOf(i));
        }
        // Only the ten digits are shuffled. Clear is then put at index 9 and delete at the end, so
        // the bottom row always reads clear, one shuffled digit, delete.
        Collections.shuffle(keys);
        keys.add(9, "clear");
        keys.add("del");
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(0xFFD1D5DB);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                // The index is row * 3 + col; for example, row 3, col 2 is index 11, which is
                // "del".
                final String key = keys.get(row * 3 + col);
                UPButton button = new UPButton(context);
                button.setStyleIndex(1);
                // The tag keeps the key name, so the listener sees "del" rather than the symbol
                // shown.
                button.setText("clear".equals(key) ? "C" : "del".equals(key) ? "\u232B" : key);
                button.setTag(key);
                if ("clear".equals(key)) {
                    // The watcher is read at click time through the field, so after release() the
                    // clear key does nothing.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SecurityKeyboard.this.watcher != null) {
                                SecurityKeyboard.this.watcher.clear2();
                            }
                        }
                    });
                } else {
                    button.setOnClickListener(keyListener);
                }
                // Width 0 with weight 1 gives the three keys of a row equal widths.
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            board.addView(line);
        }
        setContentView(board);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void show(View anchor) {
        // The keyboard sits at the bottom of the anchor's window, not next to the anchor itself.
        // The anchor must be attached to a window.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    void release() {
        // After release the keyboard holds neither the watcher nor its keys.
        watcher = null;
        setContentView(null);
    }
}
