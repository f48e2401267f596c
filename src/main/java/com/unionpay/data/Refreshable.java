/*
 * Declares a single no-argument refresh() callback for implementers to define.
 */
package com.unionpay.data;

public interface Refreshable {
    public void refresh();
}
