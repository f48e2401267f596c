/*
 * Dispatches taps on every row of the security settings screen by the Integer tag set in onCreate.
 * Tag 0 is the avatar row and opens the photo source dialog, with the settings screen as its
 * listener. Tags 1 to 4 start their own screens, and tag 5 opens the password check dialog.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.view.View;

import com.unionpay.ui.AvatarSettingDialog;
import com.unionpay.utils.LocalStrings;

final class SecurityItemClickListener implements View.OnClickListener {
    final UPActivitySecuritySettings activity;

    SecurityItemClickListener(UPActivitySecuritySettings settings) {
        this.activity = settings;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        // The tag must be an Integer: a missing tag fails on the unboxing and any other type fails
        // on the cast. Unknown numbers fall to default and do nothing.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                // The screen is passed twice, as the dialog's context and as the
                // AvatarActionListener that receives onOptionOne and onOptionTwo.
                new AvatarSettingDialog(this.activity, this.activity, LocalStrings.getString("text_take_photo"),
                        LocalStrings.getString("text_pic_photo")).show();
                break;
            case 1:
                this.activity.startActivity(new Intent(this.activity, UPActivityMyInfo.class));
                break;
            case 2:
                intent = new Intent(this.activity, UPActivityChangeMobile.class);
                this.activity.startActivity(intent);
                break;
            case 3:
                this.activity.startActivity(new Intent(this.activity, UPActivityPwdSet.class));
                break;
            case 4:
                this.activity.startActivity(new Intent(this.activity, UPActivityQesSet.class));
                break;
            case 5:
                // No screen starts here. The gesture setting screen opens only after request 59
                // succeeds in UPActivitySecuritySettings.
                UPActivitySecuritySettings.showPasswordCheckDialog(this.activity);
                break;
            default:
                break;
        }
    }
}
