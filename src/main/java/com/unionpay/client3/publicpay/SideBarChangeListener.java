package com.unionpay.client3.publicpay;

import android.view.View;

import com.unionpay.ui.SideBarListener;

/** The letter under the finger on the side bar is shown big and the list jumps to its first city. */
final class SideBarChangeListener implements SideBarListener {
    private final UPActivityCity activity;

    SideBarChangeListener(UPActivityCity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String item) {
        activity.hintText.setText(item);
        activity.hintText.setVisibility(View.VISIBLE);
        // A pending hide is cancelled so the letter stays while the finger moves.
        activity.handler.removeMessages(1);
        int position = activity.cityListAdapter.getPositionForLetter(item);
        if (position >= 0) {
            // The adapter's index skips headers, so they are added back; a letter with no city
            // (negative) leaves the list where it is.
            activity.cityListView.setSelection(position + activity.cityListView.getHeaderViewsCount());
        }
    }

    @Override
    public void onRelease() {
        activity.handler.sendEmptyMessageDelayed(1, 500);
    }
}
