/*
 * Handles clicks on the editable fields of UPActivityTransEditDetail by switching on the EditType
 * stored as each clicked view's tag; only the location field reacts, opening
 * UPActivitySelectPosition for a result with request code 112.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.view.View;

import com.unionpay.utils.UPEnumUtils.EditType;

final class EditDetailClickListener implements View.OnClickListener {
    final UPActivityTransEditDetail activity;

    private EditDetailClickListener(UPActivityTransEditDetail activity) {
        this.activity = activity;
    }

    EditDetailClickListener(UPActivityTransEditDetail activity, byte dummy) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a non-null EditType: a null tag makes the enum switch throw
        // NullPointerException.
        switch ((EditType) view.getTag()) {
            case TRANS_LOCATION:
                Intent intent = new Intent(this.activity, UPActivitySelectPosition.class);
                this.activity.startActivityForResult(intent, 112);
                return;
            default:
                return;
        }
    }
}
