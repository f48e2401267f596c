package com.unionpay.ui;

/** Told the new state each time a switch button is flipped. */
public interface SwitchListener {
    /**
     * The switch itself is passed, so one listener can serve several switches.
     */
    void onCheckedChanged(UPSwitchButton button, boolean checked);
}
