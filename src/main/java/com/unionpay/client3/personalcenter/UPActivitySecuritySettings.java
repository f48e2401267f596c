/*
 * Builds a security settings menu as a table of text-and-arrow rows and puts one path behind a
 * password check. Row taps go to tabListener. showPasswordDialog inflates a dialog with the user
 * name and a password field and stores that field in passwordInput. When the view for id 1
 * arrives, onItemViewSelected keeps it as confirmButton and disables it. Choosing id 1 sends
 * request 73 to verify the user name and typed password; a parsed success opens the gesture
 * settings screen, and an error code only closes the progress dialog.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.TabGroupListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivitySecuritySettings extends UPActivityBase
{
    /**
     * Replaced each time showPasswordDialog runs; onItemSelected reads it, so the dialog must have
     * been shown before id 1 is chosen.
     */
    UPEditText passwordInput;

    /**
     * Taken from the view passed to onItemViewSelected with id 1 and disabled as soon as it is
     * stored.
     */
    UPButton confirmButton;

    private TabGroupListener tabListener = new SecurityTabListener(this);

    /**
     * Attached to each password field that showPasswordDialog builds.
     */
    InputListener inputListener = new SecurityInputListener(this);

    // Shows a dialog asking for the login password of the current user
    static void showPasswordDialog(UPActivitySecuritySettings settings) {
        // The label is the "mycenter_qesset_username" string followed directly by the session's
        // user name, with no separator added.
        StringBuffer buffer = new StringBuffer(StringResources.getString("mycenter_qesset_username"))
                .append(settings.sessionManager.getUserName());
        View view = LayoutInflater.from(settings.getBaseContext()).inflate(2130903166, null);
        UPTextView tvUserName = (UPTextView)view.findViewById(2131165641);
        settings.passwordInput = (UPEditText)view.findViewById(2131165643);
        tvUserName.setTextAppearance(settings, R.style.font_content_text);
        tvUserName.setText(buffer);
        // The field's background is removed and its label hidden inside the dialog.
        settings.passwordInput.setBackgroundDrawable(null);
        settings.passwordInput.hideLabel();
        settings.passwordInput.addInputListener(settings.inputListener);
        settings.passwordInput.setHint(StringResources.getString("hint_password"));
        settings.passwordInput.setPasswordMode();
        settings.passwordInput.setTextAppearance(settings, 2131492945);
        settings.passwordInput.setImeOptions(6);
        // Caps the typed password at 64 characters; the filter cuts off longer input.
        settings.passwordInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(64)});
        // The dialog has no title, and its button labels come from string resources.
        settings.showViewDialog(null, view, StringResources.getString("btn_ok"),
                StringResources.getString("btn_cancel"));
    }

    @Override
    protected final void onItemSelected(int nID) {

        super.onItemSelected(nID);
        switch (nID) {
            case 1: {
                // The typed password is sent with the session user name as request 73, by POST to
                // ServerUrls.SERVER_URL; the progress dialog shown first is closed on success or
                // on an error code.
                this.showProgressDialog(StringResources.getString("tip_processing"));
                String sUID = this.sessionManager.getUserName();
                final String password = passwordInput.getInputText();
                String req = UPMessageFactory.userCheckRequest(sUID, password);
                this.sendRequestByCode(73, ServerUrls.SERVER_URL, "POST", "2", req);
                break;
            }
        }
    }

    @Override
    protected final void onItemViewSelected(int nID, View v) {

        super.onItemViewSelected(nID, v);
        switch (nID) {
            case 1:
                confirmButton = (UPButton)v;
                confirmButton.setEnabled(false);
                break;
        }
    }

    @Override
    protected final void onRequestSuccess(final NetRequest req, String result) {

        super.onRequestSuccess(req, result);
        UPLog.d("onResult", "requestID:" + req.getRequestId() + "|result:" + result);
        try {
            // A null from parseResponse skips navigation; only request 73 is acted on, and a
            // success opens the gesture settings screen.
            final JSONObject jsonResult = this.parseResponse(req, result);
            if (jsonResult != null) {
                switch (req.getRequestId()) {
                    case 73:
                        this.dismissDialog();
                        startActivity(new Intent(UPActivitySecuritySettings.this,
                                UPActivityGestureSettings.class));
                        break;
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            // Malformed JSON is handed to requestWithKey with key "10003".
            this.requestWithKey(req, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest req, String errorCode, String errMsg) {

        super.handleResponseCode(req, errorCode, errMsg);
        UPLog.d("onError", "requestID:" + req.getRequestId() + "|errorCode:" + errorCode + "|errorDesc" + errMsg);
        // An error code for any request closes the progress dialog and leaves the user on this
        // screen.
        this.dismissDialog();
        req.getRequestId();
    }

    @Override
    protected final String getPageName() {

        return "SecurityRelativeView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_condition_list);

        this.setTitleText((CharSequence)StringResources.getString("title_mycenter_myset"));
        this.setLeftText((CharSequence)StringResources.getString("btn_back"));

        // Text cells are padded on their left and arrow cells on their right, so the padding sits
        // at the outer edges of each row.
        int paddingHori = this.getResources().getDimensionPixelSize(R.dimen.padding_hor);
        int paddingVer = this.getResources().getDimensionPixelSize(R.dimen.margin_border_little);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        UPTabGroup tabGroup = (UPTabGroup)this.findViewById(R.id.fg_tab);

        UPTextView tvWelcome = new UPTextView(this);
        tvWelcome.setText(StringResources.getString("title_mycenter_welcomeset"));
        tvWelcome.setTextAppearance(this, R.style.font_content_text);
        tvWelcome.setPadding(paddingHori, paddingVer, 0, paddingVer);
        // Each row is a text cell in column 0 and an arrow image in column 1; rows 0, 1, 2 and 4
        // are always added.
        tabGroup.addCell(tvWelcome, 0, 0, params);

        ImageView ivWelcome = new ImageView(this);
        ivWelcome.setImageResource(R.drawable.widget_common_cell_arrow_selector);
        ivWelcome.setScaleType(ImageView.ScaleType.CENTER);
        ivWelcome.setPadding(0, paddingVer, paddingHori, paddingVer);
        tabGroup.addCell(ivWelcome, 0, 1, params);

        UPTextView tvPwd = new UPTextView(this);
        tvPwd.setText(StringResources.getString("title_mycenter_pwdset"));
        tvPwd.setTextAppearance(this, R.style.font_content_text);
        tvPwd.setPadding(paddingHori, paddingVer, 0, paddingVer);
        tabGroup.addCell(tvPwd, 1, 0, params);

        ImageView ivPwd = new ImageView(this);
        ivPwd.setImageResource(R.drawable.widget_common_cell_arrow_selector);
        ivPwd.setScaleType(ImageView.ScaleType.CENTER);
        ivPwd.setPadding(0, paddingVer, paddingHori, paddingVer);
        tabGroup.addCell(ivPwd, 1, 1, params);

        UPTextView tvPwd0 = new UPTextView(this);
        tvPwd0.setText(StringResources.getString("title_mycenter_qesset"));
        tvPwd0.setTextAppearance(this, R.style.font_content_text);
        tvPwd0.setPadding(paddingHori, paddingVer, 0, paddingVer);
        tabGroup.addCell(tvPwd0, 2, 0, params);

        ImageView ivPwd0 = new ImageView(this);
        ivPwd0.setImageResource(R.drawable.widget_common_cell_arrow_selector);
        ivPwd0.setScaleType(ImageView.ScaleType.CENTER);
        ivPwd0.setPadding(0, paddingVer, paddingHori, paddingVer);
        tabGroup.addCell(ivPwd0, 2, 1, params);

        // Row 3, for changing the mobile number, appears only when the stored mobile fails
        // verifyMobile; row 3's right divider is cleared when it is added, otherwise row 2's is.
        String bindedMobile = dataManager.getUserInfo().getMobile();
        if (!UPUtils.verifyMobile(bindedMobile)) {
            UPTextView tvChangeMobile = new UPTextView(this);
            tvChangeMobile.setText(StringResources.getString("title_change_mobile"));
            tvChangeMobile.setTextAppearance(this, R.style.font_content_text);
            tvChangeMobile.setPadding(paddingHori, paddingVer, 0, paddingVer);
            tabGroup.addCell(tvChangeMobile, 3, 0, params);
            
            ImageView ivChangeMobile = new ImageView(this);
            ivChangeMobile.setImageResource(R.drawable.widget_common_cell_arrow_selector);
            ivChangeMobile.setScaleType(ImageView.ScaleType.CENTER);
            ivChangeMobile.setPadding(0, paddingVer, paddingHori, paddingVer);
            tabGroup.addCell(ivChangeMobile, 3, 1, params);
            tabGroup.clearRightDivider(3);
            tabGroup.setBgFlag(3, true);
        }
        else {
            tabGroup.clearRightDivider(2);
        }

        UPTextView tvPwd1 = new UPTextView(this);
        tvPwd1.setText(StringResources.getString("title_mycenter_guestureset"));
        tvPwd1.setTextAppearance(this, R.style.font_content_text);
        tvPwd1.setPadding(paddingHori, paddingVer, 0, paddingVer);
        tabGroup.addCell(tvPwd1, 4, 0, params);

        ImageView ivPwd1 = new ImageView(this);
        ivPwd1.setImageResource(R.drawable.widget_common_cell_arrow_selector);
        ivPwd1.setScaleType(ImageView.ScaleType.CENTER);
        ivPwd1.setPadding(0, paddingVer, paddingHori, paddingVer);
        tabGroup.addCell(ivPwd1, 4, 1, params);

        // Column 0 can both shrink and stretch, so the text takes the spare width and the arrows
        // stay in the last column.
        tabGroup.setColumnShrinkable(0, true); // 伸缩
        tabGroup.setColumnStretchable(0, true); // 延伸
        // Background flags are set here for rows 0, 1, 2 and 4; row 3 gets its flag only when it
        // was added.
        tabGroup.setBgFlag(0, true);
        tabGroup.setBgFlag(1, true);
        tabGroup.setBgFlag(2, true);
        tabGroup.setBgFlag(4, true);
        // Row taps are routed to the SecurityTabListener built with this activity.
        tabGroup.setListener(this.tabListener);
    }
}
