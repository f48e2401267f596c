/*
 * Opens the avatar screen when the avatar image on the security settings screen is tapped. It uses
 * request code 130, which the settings screen's onActivityResult has no case for.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.view.View;

import com.unionpay.utils.UPUtils;

final class AvatarClickListener implements View.OnClickListener {
    final UPActivitySecuritySettings activity;

    AvatarClickListener(UPActivitySecuritySettings settings) {
        this.activity = settings;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, UPActivityAvarta.class);
        UPUtils.getAvartaFile(this.activity.userId);
        this.activity.startActivityForResult(intent, 130);
    }
}
