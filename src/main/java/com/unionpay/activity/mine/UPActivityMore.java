/*
 * Shows the More screen as five rows built from parallel title and id arrays. Taps on the rows go
 * to MoreItemClickListener, and the last row carries a switch bound to the push_remind_day_state
 * preference. Clearing data is a chain: confirming dialog 12 shows a progress dialog and, when a
 * user is logged in, sends user.logout as request 24. A parsed reply, or having no user, leads to
 * onCancel2, which wipes local personal state and reports success.
 */
package com.unionpay.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

import java.io.File;

public class UPActivityMore extends UPActivityBase {

    private LinearLayout groupLayout;
    private UPSwitchButton pushSwitch;
    /**
     * Titles are indexed in step with itemIds, so both arrays must keep the same length and order.
     */
    private String[] itemTitles = new String[]{LocalStrings.getString("btn_help"),
            LocalStrings.getString("btn_share"), LocalStrings.getString("btn_about"),
            LocalStrings.getString("btn_clear_data"),
            LocalStrings.getString("btn_push_setting")};
    /**
     * Each id becomes a row tag, and MoreItemClickListener switches on these exact values, so
     * reordering needs both places changed.
     */
    private int[] itemIds = new int[]{0, 1, 2, 3, 4};

    private View.OnClickListener itemClickListener = new MoreItemClickListener(this);

    /**
     * Static so that PushRemindToggleListener can store the switch state through the activity it
     * holds.
     */
    static void savePushRemindState(UPActivityMore activity, boolean isChecked) {
        UpPreferences.putBoolean(activity, "push_remind_day_state", isChecked);
    }

    @Override
    protected final String getPageName() {
        return "MoreView";
    }

    @Override
    public final void onConfirmed(UPID upid) {
        super.onConfirmed(upid);
        // 12 is the dialog id passed by the clear-data row in MoreItemClickListener; other dialog ids
        // are left to the base class.
        switch (upid.getID()) {
            case 12:
                showProgressDialog(LocalStrings.getString("tip_clear_data_process"));
                // Without a logged-in user there is no session to end, so local data is cleared at
                // once and no request is sent.
                if (dataEngine.getUserInfo() != null) {
                    UPReqParam reqParam = new UPReqParam();
                    sendRequestById(24, new UPRequest("user.logout", reqParam));
                } else {
                    onCancel2();
                }
                break;
        }
    }

    @Override
    protected final void onRequestResult(UPID upid, String result) {
        super.onRequestResult(upid, result);
        switch (upid.getID()) {
            case 24:
                // Local data is cleared only when the reply parses to a non-null response object.
                UPRespParam resp = sendRequestSync(upid, result, UPRespParam.class);
                if (resp != null) {
                    onCancel2();
                }
                break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID upid, String action, String arg) {
        super.onNavigateByAction(upid, action, arg);
        switch (upid.getID()) {
            // If request 24 is routed here instead of to onRequestResult, only the dialogs are
            // dismissed and nothing is cleared.
            case 24:
                dismissDialogs();
                break;
        }
    }

    /**
     * Runs after logout, or directly when there is no user. It removes local personal state step
     * by step, then closes the progress dialog and shows a success toast.
     */
    private void onCancel2() {
        //删除头像缓存
        String headPath = UPUtils.getPhotoDir();
        File head = new File(headPath);
        if (head.exists() && head.isDirectory()) {
            String[] list = head.list();
            File headTmp;
            for (String item : list) {
                // The child name is appended straight to the directory string, so this relies on
                // getPhotoDir ending with a separator; subdirectories are left alone.
                headTmp = new File(headPath + item);
                if (headTmp.isFile())
                    headTmp.delete();
            }
        }
        // The shortcuts are read after deletePersonalData, so they are re-saved from whatever the
        // engine still returns at that point.
        dataEngine.deletePersonalData();
        UPTSMDataEngine.getInstance(this).deleteAllPersonalData();
        dataEngine.setUserInfo((UPUserInfo) null);
        gestureManager.clearGestureData(); // 清空手势密码数据
        UpPreferences.clear(this, 2);
        UpPreferences.clear(this, 3);
        // The current shortcuts are wrapped in a fresh SyncedList stamped with a new sync time
        // before being saved back.
        UPAppShortcut[] content = dataEngine.getShortcuts();
        SyncedList<UPAppShortcut> shortcutList = new SyncedList<UPAppShortcut>();
        shortcutList.addAll(content);
        shortcutList.updateSyncTime();
        dataEngine.saveData(UPDataEngine$LocalDataType.SHORTCUTS, shortcutList);

        dismissDialogs();
        showToastWithIcon(LocalStrings.getString("toast_clear_data_success"), R.drawable.ic_toast_success);
    }

    /**
     * Builds one inflated row per itemIds entry; the divider logic below groups them as rows 0 to
     * 2 and rows 3 to 4.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setTitleText(LocalStrings.getString("title_myinfo_more"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        groupLayout = findViewById(R.id.group_info);
        for (int idx = 0; idx < itemIds.length; idx++) {
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_30);
            LinearLayout item = (LinearLayout) View.inflate(this, R.layout.view_more_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            UPTextView name = item.findViewById(R.id.set_item_name);
            name.setText(itemTitles[idx]);
            ImageView line = item.findViewById(R.id.set_item_line);
            ImageView top = item.findViewById(R.id.top_set_item_line);
            ImageView bottom = item.findViewById(R.id.bot_set_item_line);

            name.setText(itemTitles[idx]);

            // Rows 0 and 3 open a group, so they show a top divider.
            if (idx == 0 || idx == 3) {
                top.setVisibility(View.VISIBLE);
            }

            // Row 2 closes the first group: its inner divider is hidden, the bottom divider is
            // shown, and padding_30 is added as a bottom margin before the second group.
            if (idx == 2) {
                lp.bottomMargin = padding;
                line.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
            }

            // The last row (index 4) is the push-setting row: it swaps the arrow for the switch
            // and is the only place pushSwitch is assigned.
            if (idx == itemIds.length - 1) {
                line.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
                pushSwitch = item.findViewById(R.id.check);
                pushSwitch.setVisibility(View.VISIBLE);
                item.findViewById(R.id.arrow).setVisibility(View.GONE);

            }

            // The tag is the value MoreItemClickListener switches on; tag 4 has no click action
            // there, because this row is driven by its switch.
            item.setTag(itemIds[idx]);
            item.setOnClickListener(itemClickListener);
            groupLayout.addView(item, lp);
        }

        // Reading after the loop needs pushSwitch set by the last row; with nothing saved,
        // reminders default to on.
        boolean pushRemind4day = UpPreferences.getBoolean4(this, "push_remind_day_state",
                true);
        pushSwitch.setChecked(pushRemind4day);

        // The listener is attached after setChecked, so restoring the saved state does not pass
        // through it.
        pushSwitch.setOnSwitchListener(new PushRemindToggleListener(this));

    }
}
