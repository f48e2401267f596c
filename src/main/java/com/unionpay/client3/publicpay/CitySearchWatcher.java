package com.unionpay.client3.publicpay;

import com.unionpay.ui.InputListener;

/** Typing in the search field narrows the list to the cities whose name or pinyin starts with it. */
final class CitySearchWatcher implements InputListener {
    private final UPActivityCity activity;

    CitySearchWatcher(UPActivityCity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        // Surrounding spaces are trimmed, so a blank query filters like an empty one.
        UPActivityCity.filterCities(activity, text.trim());
    }
}
