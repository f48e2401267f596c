/*
 * Receives a row's new checked state and its position from CheckListAdapter.
 */
package com.unionpay.adapter;

public interface OnCheckChangeListener
{
    public abstract void onCheckChanged(boolean flag, int i);
}
