/*
 * One secondary-menu entry: an icon resource, a label and the CardFunction it triggers. The byte
 * constructor ignores its extra argument.
 */
package com.unionpay.activity.card;

final class CardDetailItem {

    int iconRes;
    String label;
    CardFunction type;

    CardDetailItem(int resId, String text, CardFunction id) {
        iconRes = resId;
        label = text;
        type = id;
    }

    CardDetailItem(int resId, String text, CardFunction id, byte b) {
        this(resId, text, id);
    }
}
