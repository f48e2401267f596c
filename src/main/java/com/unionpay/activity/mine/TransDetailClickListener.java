/*
 * Handles clicks on the transaction detail screen. The comment, remark and modify buttons open
 * editing screens for a result, passing the activity's accountDetail under "trans.list", and each
 * handled click is tracked as a named event.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;

final class TransDetailClickListener implements View.OnClickListener {
    final UPActivityTransDetail activity;

    private TransDetailClickListener(UPActivityTransDetail activity) {
        this.activity = activity;
    }

    TransDetailClickListener(UPActivityTransDetail activity, byte dummy) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        // ignore clicks within 200 ms of the start time
        if (System.currentTimeMillis() - this.activity.startTime >= 200) {
            Intent intent;
            switch (view.getId()) {
                // Comment and remark share UPActivityTransCommon and request code 111, told apart
                // by the "type" extra: 2 for comment, 1 for remark.
                case R.id.button_comment:
                    intent = new Intent(this.activity, UPActivityTransCommon.class);
                    intent.putExtra("trans.list", this.activity.accountDetail);
                    intent.putExtra("type", 2);
                    this.activity.startActivityForResult(intent, 111);
                    this.activity.trackEventName("autoBookkeepingComment");
                    return;
                    
                case R.id.button_remark:
                    intent = new Intent(this.activity, UPActivityTransCommon.class);
                    intent.putExtra("trans.list", this.activity.accountDetail);
                    intent.putExtra("type", 1);
                    this.activity.startActivityForResult(intent, 111);
                    this.activity.trackEventName("autoBookkeepingRemark");
                    return;
                    
                case R.id.button_modify:
                    // Modify opens UPActivityTransEditDetail with its own request code, 113.
                    intent = new Intent(this.activity, UPActivityTransEditDetail.class);
                    intent.putExtra("trans.list", this.activity.accountDetail);
                    this.activity.startActivityForResult(intent, 113);
                    this.activity.trackEventName("autoBookkeepingCorrection");
                    return;
                    
                default:
                    // Every other view is tracked as the lottery event, but only the picture view
                    // opens the draw URL, and only when that URL is non-empty.
                    this.activity.trackEventName("autoBookkeepingLottery");
                    if (this.activity.pictureView.getId() == view.getId() && !TextUtils.isEmpty(this.activity.accountDetail.getDrawUrl())) {
                        this.activity.openUrl(this.activity.accountDetail.getDrawUrl());
                        return;
                    }
                    return;
            }
        }
    }
}
