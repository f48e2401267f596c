/*
 * Keeps static EditTextWatcher instances, one grouping card digits in fours and one grouping phone
 * digits 3-4-4, each returned by its own getter. onTextChanging runs before an edit and flags the
 * deletion of a single space. onTextChangedAt then removes the digit before that space too,
 * regroups the text, sets it only if it changed, and places the caret with setCursorPosition. A
 * re-entry flag blocks any nested pass, and because state lives on the shared instance, fields
 * using one watcher share it.
 */
package com.unionpay.widget;

import android.text.Editable;

@SuppressWarnings("unused")
public final class EditTextFormatters {
    private static final EditTextWatcher cardFormatter;
    private static final EditTextWatcher phoneFormatter;

    static {
        cardFormatter = new EditTextWatcher() {
            // Caret offset in the formatted text, set as a by-product of formatCardDigits and
            // applied by setCursorPosition right after.
            private int cursorOffset;
            // False only while this watcher is itself calling setText and setCursorPosition, which
            // prevents a nested formatting pass.
            private boolean enableTextChangeFormat;
            // Carries the space-deletion signal from onTextChanging to the following
            // onTextChangedAt, which clears it.
            private boolean pendingSpaceDelete;

            {
                enableTextChangeFormat = true;
                pendingSpaceDelete = false;
            }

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
                            // Counts 5, 9 and 13 have remainder 1 modulo 4, so 123456789 becomes
                            // 1234 5678 9.
                            formattedBuf.append(' ');
                        }
                    }
                    // Recorded before the character is copied, so the caret stays ahead of it but
                    // after any space just inserted.
                    if (i == cursorPosition) {
                        this.cursorOffset = formattedBuf.length();
                    }
                    if (value != ' ') {
                        formattedBuf.append(value);
                    }
                }
                // An index equal to the input length means the caret was at the end, so it goes to
                // the end of the output.
                if (cursorPosition == totalLen) {
                    this.cursorOffset = formattedBuf.length();
                }
                return formattedBuf.toString();
            }

            public final void onTextChanging(UPEditText editText, CharSequence charSequence, int start, int before, int count) {
                // Flags only a change that removes one character, adds none, and whose character
                // at start is a space.
                if (before == 1 && count == 0 && charSequence.charAt(start) == ' ') {
                    this.pendingSpaceDelete = true;
                }
            }

            public final void onTextChangedAt(UPEditText editText, CharSequence s, int start, int before, int count) {
                if (this.enableTextChangeFormat) {
                    CharSequence str = s;
                    int end = start;
                    // From 1234 5678 9 with the caret after the second space, deleting that space
                    // gives s 1234 56789 and start 9. Dropping index 8 leaves 1234 5679 and end 8,
                    // so the caret ends at 8, after the 7.
                    if (this.pendingSpaceDelete) {
                        str = s.subSequence(0, start - 1);
                        if (start < s.length()) {
                            str = str.toString() + s.subSequence(start, s.length());
                        }
                        end = start - 1;
                        this.pendingSpaceDelete = false;
                    }
                    this.enableTextChangeFormat = false;
                    // end + count is where the caret sits in str after the change.
                    String formatted = formatCardDigits(str, end + count);
                    if (!formatted.equals(s.toString())) {
                        editText.setText(formatted);
                    }
                    editText.setCursorPosition(this.cursorOffset);
                    this.enableTextChangeFormat = true;
                }
            }

            public final void onTextEdited(UPEditText editText, Editable editable) {
            }
        };
        phoneFormatter = new EditTextWatcher() {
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
                            // Spaces go before the fourth and eighth digits only, so 12345678901
                            // becomes 123 4567 8901.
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

            public final void onTextChanging(UPEditText editText, CharSequence charSequence, int start, int before, int count) {
                if (before == 1 && count == 0 && charSequence.charAt(start) == ' ') {
                    this.pendingSpaceDelete = true;
                }
            }

            public final void onTextChangedAt(UPEditText editText, CharSequence s, int start, int before, int count) {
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
                    // This watcher never passes setCursorPosition a value above 13.
                    if (this.cursorOffset > 13) {
                        editText.setCursorPosition(13);
                    } else {
                        editText.setCursorPosition(this.cursorOffset);
                    }
                    this.enableTextChangeFormat = true;
                }
            }

            public final void onTextEdited(UPEditText editText, Editable editable) {
            }
        };
    }


    public static final EditTextWatcher getCardFormatter() {
        return cardFormatter;
    }

    public static final EditTextWatcher getPhoneFormatter() {
        return phoneFormatter;
    }
}
