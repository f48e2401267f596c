package com.unionpay.client3.publicpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.unionpay.data.AreaInfo;

/** A city tapped in the list is the one chosen: it goes back to the caller as "area". */
final class CityItemClickListener implements View.OnClickListener {
    private final UPActivityCity activity;

    CityItemClickListener(UPActivityCity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        choose(activity, (AreaInfo) v.getTag());
    }

    /**
     * Shared with the located-city row, so both return a choice the same way; a view with no tag
     * returns null.
     */
    static void choose(UPActivityCity activity, AreaInfo city) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("area", city));
        activity.finish();
    }
}
