/*
 * Package-private callback with a single no-argument method for a tab action.
 */
package com.unionpay.widget;

interface TabActionListener {
    void onTabAction();
}
