/*
 * Keeps static SpacingTextWatcher instances that reformat digit entry in a UPScanpanEditText: they
 * strip spaces, reinsert them in groups and then restore the cursor. For each edit,
 * onBeforeTextChanged notes whether a lone space is being deleted. onTextChanged then rebuilds the
 * text, calls setText only when the result differs, and moves the selection to the offset computed
 * by the formatting pass. Each instance keeps its cursor offset and flags in fields, so every
 * field attached to the same static watcher shares that state.
 */
package com.unionpay.widget;

import android.text.Editable;

@SuppressWarnings("unused")
public final class CardFormatters {
    private static final SpacingTextWatcher cardFormatter;
    private static final SpacingTextWatcher phoneFormatter;

    static {
        cardFormatter = new SpacingTextWatcher() {
            // Offset in the formatted text where the cursor goes; formatCardDigits writes it as a
            // side result and onTextChanged reads it right after.
            private int cursorOffset;
            // Cleared while onTextChanged rewrites the field, so a callback re-entered from
            // setText or setSelection returns without formatting again.
            private boolean enableTextChangeFormat;
            // Set when the pending edit deletes just a space, so that the next onTextChanged also
            // removes the digit before it; otherwise regrouping would put the space back and
            // backspace would appear to do nothing.
            private boolean pendingSpaceDelete;

            {
                enableTextChangeFormat = true;
                pendingSpaceDelete = false;
            }

            // Drops every space and copies the other characters, writing a space before each one
            // whose running count has remainder 1 modulo 4, unless it sits at index 0;
            // cursorPosition is an index into the input and is mapped into the output.
            private String formatCardDigits(CharSequence charSequence, int cursorPosition) {
                int totalLen = charSequence.length();
                int digitCount = 0;
                StringBuffer formattedBuf = new StringBuffer();

                for (int i = 0; i < totalLen; i++) {
                    char value = charSequence.charAt(i);
                    if (value != ' ') {
                        digitCount++;
                        // 卡号每4位数字加一个空格
                        if (i != 0 && ((digitCount & 3) == 1)) {
                            // For input 12345678 the fifth digit has count 5 and 5 & 3 is 1, so
                            // the output is 1234 5678.
                            formattedBuf.append(' ');
                        }
                    }
                    // The offset is taken after any space just inserted but before this character,
                    // so a cursor in front of a group's first digit lands after the space.
                    if (i == cursorPosition) {
                        this.cursorOffset = formattedBuf.length();
                    }
                    if (value != ' ') {
                        formattedBuf.append(value);
                    }
                }
                // A cursor at the very end of the input maps to the end of the output; typing 5
                // after 1234 gives 1234 5 with the cursor at 6.
                if (cursorPosition == totalLen) {
                    this.cursorOffset = formattedBuf.length();
                }
                return formattedBuf.toString();
            }

            public final void onBeforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Only a one-character deletion of a space counts; deleting a digit or a longer
                // range leaves the flag untouched.
                if (count == 1 && after == 0 && charSequence.charAt(start) == ' ') {
                    this.pendingSpaceDelete = true;
                }
            }

            public final void onTextChanged(UPScanpanEditText editText, CharSequence s, int start, int before, int count) {
                if (this.enableTextChangeFormat) {
                    CharSequence str = s;
                    int end = start;
                    // Removes the character at start - 1 as well: deleting the space in 1234 5678
                    // with the cursor after it gives s 12345678 and start 4. That makes str
                    // 1235678 and end 3, which formats to 1235 678 with the cursor at 3, after
                    // 123.
                    if (this.pendingSpaceDelete) {
                        str = s.subSequence(0, start - 1);
                        if (start < s.length()) {
                            str = str.toString() + s.subSequence(start, s.length());
                        }
                        end = start - 1;
                        this.pendingSpaceDelete = false;
                    }
                    this.enableTextChangeFormat = false;
                    // end + count is the caret position in str after the change.
                    String formatted = formatCardDigits(str, end + count);
                    if (!formatted.equals(s.toString())) {
                        editText.setText(formatted);
                    }
                    editText.setSelection(this.cursorOffset);
                    this.enableTextChangeFormat = true;
                }
            }

            public final void onTextEdited(Editable editable) {
            }
        };
        phoneFormatter = new SpacingTextWatcher() {
            private int cursorOffset;
            private boolean enableTextChangeFormat;
            private boolean pendingSpaceDelete;

            {
                enableTextChangeFormat = true;
                pendingSpaceDelete = false;
            }

            private String formatPhoneDigits(CharSequence charSequence, int cursorPosition) {
                int totalLen = charSequence.length();
                int digitCount = 0;
                StringBuffer formattedBuf = new StringBuffer();

                for (int i = 0; i < totalLen; i++) {
                    char value = charSequence.charAt(i);
                    if (value != ' ') {
                        digitCount++;
                        // 手机号码按3-4-4分组加空格
                        if (digitCount == 4 || digitCount == 8) {
                            // Spaces precede only the fourth and eighth digits, so 12345678901
                            // becomes 123 4567 8901 and later digits stay ungrouped.
                            formattedBuf.append(' ');
                        }
                    }
                    if (i == cursorPosition) {
                        this.cursorOffset = formattedBuf.length();
                    }
                    if (value != ' ') {
                        formattedBuf.append(value);
                    }
                }
                if (cursorPosition == totalLen) {
                    this.cursorOffset = formattedBuf.length();
                }
                return formattedBuf.toString();
            }

            public final void onBeforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (count == 1 && after == 0 && charSequence.charAt(start) == ' ') {
                    this.pendingSpaceDelete = true;
                }
            }

            public final void onTextChanged(UPScanpanEditText editText, CharSequence s, int start, int before, int count) {
                if (this.enableTextChangeFormat) {
                    CharSequence str = s;
                    int end = start;
                    if (this.pendingSpaceDelete) {
                        str = s.subSequence(0, start - 1);
                        if (start < s.length()) {
                            str = str.toString() + s.subSequence(start, s.length());
                        }
                        end = start - 1;
                        this.pendingSpaceDelete = false;
                    }
                    this.enableTextChangeFormat = false;
                    String formatted = formatPhoneDigits(str, end + count);
                    if (!formatted.equals(s.toString())) {
                        editText.setText(formatted);
                    }
                    // The selection is capped at 13; this watcher never passes a larger offset to
                    // setSelection.
                    if (this.cursorOffset > 13) {
                        editText.setSelection(13);
                    } else {
                        editText.setSelection(this.cursorOffset);
                    }
                    this.enableTextChangeFormat = true;
                }
            }

            public final void onTextEdited(Editable editable) {
            }
        };
    }

    public static final SpacingTextWatcher getCardFormatter() {
        return cardFormatter;
    }
}
