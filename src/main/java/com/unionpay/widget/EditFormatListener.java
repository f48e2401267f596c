/*
 * Declares start and end callbacks around a formatting pass, each receiving an int.
 */
package com.unionpay.widget;

public interface EditFormatListener {
    void onFormatEnd(int number);

    void onFormatStart(int number);
}
