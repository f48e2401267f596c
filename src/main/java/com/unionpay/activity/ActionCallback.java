/*
 * Callback with four outcomes for an action identified by a UPID: confirmed, cancelled, skipped or
 * dismissed.
 */
package com.unionpay.activity;

import com.unionpay.network.model.UPID;

public interface ActionCallback {
    
    public void onConfirmed(UPID id);

    public void onCancelled(UPID id);
    
    public void onSkipped(UPID id);

    public void onDismissed(UPID id);
}
