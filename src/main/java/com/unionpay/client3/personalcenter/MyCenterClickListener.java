package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.view.View;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

/** The personal centre's header opens the user's details (request 1); the quit button asks to log out. */
final class MyCenterClickListener implements View.OnClickListener {
    private final UPActivityMyCenter activity;

    MyCenterClickListener(UPActivityMyCenter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the quit button is told apart; any other view with this listener opens the user's
        // details.
        if (v.getId() == R.id.btn_mycenter_quit) {
            UPActivityMyCenter.showLogoutDialog(activity, LocalStrings.getString("tip_logout"),
                    LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
        } else {
            // Request code 1 tells this result apart from the other personal-centre pages, which
            // use 0.
            activity.startActivityForResult(new Intent().setClassName(activity, "com.unionpay.activity.mine.UPActivityMyInfo"), 1);
        }
    }
}
