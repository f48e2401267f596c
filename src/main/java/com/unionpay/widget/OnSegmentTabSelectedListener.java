/*
 * Deprecated callback receiving the UPSegmentTab.SegmentTabType of a selected segment tab.
 */
package com.unionpay.widget;

@Deprecated
public interface OnSegmentTabSelectedListener {
    void onSegmentTabSelected(UPSegmentTab.SegmentTabType segmentTabType);
}
