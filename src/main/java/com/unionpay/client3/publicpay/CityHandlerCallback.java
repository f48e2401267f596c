package com.unionpay.client3.publicpay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

/** Messages of the city picker: 0 shows that locating failed, 1 hides the side bar's letter. */
final class CityHandlerCallback implements Handler.Callback {
    private final UPActivityCity activity;

    CityHandlerCallback(UPActivityCity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 is sent when locating fails; it marks the row and shows the failure text.
        if (msg.what == 0) {
            activity.locationLayout.setBackgroundResource(R.drawable.card_press_item_bg);
            ((com.unionpay.ui.UPTextView) activity.locationHeaderView.findViewById(R.id.location_text))
                    .setText(LocalStrings.getString("text_location_city_fail"));
            return true;
        } else if (msg.what == 1) {
            // Message 1 comes 500 ms after the finger leaves the side bar; a new touch removes it
            // first.
            activity.hintText.setVisibility(View.GONE);
            return true;
        }
        // Other codes are left to the handler.
        return false;
    }
}
