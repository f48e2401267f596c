/*
 * Handles taps on the rows UPActivityMore builds. It reads each row's integer tag to choose an
 * action: the help or share web page with a slide-in transition, the about screen, or a clear-data
 * confirmation dialog.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.mine.more.UPActivityAbout;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;

/**
 * "更多"页面条目的点击处理
 *
 */
final class MoreItemClickListener implements View.OnClickListener {
    final UPActivityMore activity;

    MoreItemClickListener(UPActivityMore activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag is unboxed to int, so every view using this listener needs an Integer tag;
        // UPActivityMore sets 0 to 4 from itemIds.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                String helpUrl = activity.dataEngine.getUrl("help_url_new", true);
                LocalStrings.getString("btn_help");
                activity.openWebPageAuto(helpUrl);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.anim_still);
                break;
            case 1:
                String shareUrl = AppConfig.hybridHtmlUrl + LocalStrings.getString("html_share");
                LocalStrings.getString("btn_share");
                activity.openWebPageAuto(shareUrl);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.anim_still);
                break;
            case 2:
                activity.startActivity(new Intent(activity, UPActivityAbout.class));
                break;
            case 3:
                // Dialog id 12 is the value UPActivityMore.onConfirmed matches to start clearing
                // data once the user confirms.
                activity.showConfirmDialogFull(12, null, LocalStrings.getString("text_clear_data"),
                        LocalStrings.getString("btn_go_on"), LocalStrings.getString("btn_cancel"));
                break;
            case 4:
                break;
        }
    }
}
