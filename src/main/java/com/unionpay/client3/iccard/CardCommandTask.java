package com.unionpay.client3.iccard;

import android.os.Bundle;

import com.unionpay.iccard.ICCardCallback;

/**
 * One card function run by the page's card helper off the main thread (1 card info, 2 records,
 * 3 balance with PIN, 4 load); its result bundle comes back to the page's onCardResult.
 */
final class CardCommandTask implements ICCardCallback {
    private final UPActivityICCardBase activity;

    CardCommandTask(UPActivityICCardBase activity, byte unused) {
        this.activity = activity;
    }

    /** args: the function, then its parameters as an array. */
    void execute(Object... args) {
        // The listener is set before the task starts, so the result reaches this object.
        activity.cardManager.setListener(this);
        // args[0] must be an Integer and args[1] an Object[], or the casts throw.
        activity.cardManager.startTask((Integer) args[0], (Object[]) args[1]);
    }

    @Override
    public void onResult(int function, Bundle result) {
        // A result that arrives after the page began finishing is dropped.
        if (!activity.isFinishing()) {
            activity.onCardResult(function, result);
        }
    }
}
