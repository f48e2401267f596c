/*
 * Builds the personal-center screen and runs its logout flow. The screen has a header with the
 * user's name and welcome text, a five-row menu with icons, labels and badges, a one-row
 * remind-day group, a one-row sync group and a quit button. onCreate creates every cell and badge
 * view once. onResume then reads the user info from dataManager to fill the header and decide
 * which badges show, and finishes the screen if no user is stored. Logging out takes several
 * steps: dialog 8 is confirmed in onItemSelected, the local settings are synced, a reply with id
 * 39 calls requestLogout, and the reply with id 13 clears the user info and session and closes the
 * screen.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.LocalSettingsSync;
import com.unionpay.io.NetRequest;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.ui.TabGroupListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;

public class UPActivityMyCenter extends UPActivityBase
{
    /**
     * Left padding for each leading icon, read from padding_24 in onCreate; padding (padding_14)
     * is used on the other sides. Both stay 0 until onCreate reads them.
     */
    private int iconPadding = 0;
    private int padding = 0;

    /**
     * One layout-params object shared by every icon, label and trailing image cell; the badge
     * containers get their own right-aligned params in addTabBadge.
     */
    private TableRow.LayoutParams tabLayoutParams;

    private UPTextView welcomeView;
    private UPTextView nameView;

    /**
     * Created by addTabBadge during onCreate and shown or hidden in onResume; menu row 2 gets no
     * badge, so it has no field here.
     */
    private UPTextView msgBadge;
    private UPTextView orderBadge;
    private UPTextView cardBadge;
    private UPTextView pointBadge;

    /**
     * Reloaded from dataManager in onResume and onActivityResult; both callers check it for null
     * before calling showUserInfo, which dereferences it.
     */
    private UPUserInfo userInfo = null;

    private TabGroupListener msgTabListener = new MyCenterMsgTabListener(this);

    private TabGroupListener cardTabListener = new MyCenterCardTabListener(
            this);

    private TabGroupListener syncTabListener = new MyCenterSyncTabListener(
            this);

    /**
     * The same listener instance is attached to both the header layout and the quit button in
     * onCreate.
     */
    private View.OnClickListener clickListener = new MyCenterClickListener(this);

    // 弹出退出登录确认框（对话框编号8）
    static void showLogoutDialog(UPActivityMyCenter center,
            CharSequence message, CharSequence positiveText,
            CharSequence negativeText)
    {
        // Static, so code holding only the activity reference can open the dialog; the chosen
        // button comes back through onItemSelected with id 8.
        center.showDialogWithMessage(8, null, message, positiveText,
                negativeText);
    }

    private void requestLogout()
    {
        // Sends request 13. Whether the reply is a success or an error code, onRequestSuccess or
        // handleResponseCode clears the local user and session and finishes.
        requestData(13,
                UPMessageFactory.logoutRequest());
    }

    private void showUserInfo()
    {
        String userName = userInfo.getUserName();
        String welcomeString = userInfo.getWelcomeInfo();
        // An empty or null welcome text from the user info falls back to the
        // text_mycenter_welcometip string.
        if (TextUtils.isEmpty(welcomeString))
        {
            welcomeString = LocalStrings
                    .getString("text_mycenter_welcometip");
        }
        nameView.setText(userName);
        welcomeView.setText(welcomeString);
    }

    @Override
    protected final void onItemSelected(final int which)
    {
        super.onItemSelected(which);

        switch (which)
        {
        case 8:
        {
            // Confirming the dialog does not log out yet: it shows a loading tip and hands four
            // local-setting keys to LocalSettingsSync, with netCallback as the callback. The
            // logout request is sent later from the response handlers, when a reply with id 39
            // arrives.
            showLoadingWithText(LocalStrings
                    .getString("tip_logout_processing"));
            LocalSettingsSync.getInstance(getApplicationContext())
                    .sync(new String[] {"shortcuts", "bills",
                            "remind_days", "local_settings"}, null,
                            netCallback);
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest request, String response)
    {
        super.onRequestSuccess(request, response);

        switch (request.getRequestId())
        {
        case 13:
        {
            // Clearing the user info before finishing means later reads of dataManager.getUserInfo
            // see no user; in this class, onResume and onActivityResult finish when they get null.
            dataManager.setUserInfo(null);
            sessionManager.clearSession();
            finish();
        }
            break;
        case 39:
        {
            // The reply to request 39 chains into the actual logout request, id 13.
            this.requestLogout();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String errorCode,
            String errorInfo)
    {
        super.handleResponseCode(request, errorCode, errorInfo);

        // After the loading dialog is dismissed, error-code replies run the same steps as
        // successful ones. Request 39 still leads to logout, and request 13 still clears the local
        // session and closes the screen, whatever code the server returned.
        dismissDialog();

        switch (request.getRequestId())
        {
        case 13:
        {
            dataManager.setUserInfo(null);
            sessionManager.clearSession();
            finish();
        }
            break;
        case 39:
        {
            this.requestLogout();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected final String getPageName()
    {
        return "PersonalHomeView";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        // User info is reloaded on every activity result. If it is gone the screen closes;
        // otherwise only request code 1 redraws the header with the current name and welcome text.
        userInfo = dataManager.getUserInfo();
        if (userInfo == null)
        {
            finish();
        }
        else if (1 == requestCode)
        {
            showUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130903086);

        setTitleText(LocalStrings.getString("title_mycenter"));
        setLeftText(LocalStrings.getString("btn_back"));

        Resources resources = getResources();
        iconPadding = resources.getDimensionPixelSize(R.dimen.padding_24);
        padding = resources.getDimensionPixelSize(R.dimen.padding_14);

        // Wrap-content in both directions with vertical centering, so icons, labels and trailing
        // images of different heights line up within a row.
        tabLayoutParams = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // title
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlayout_mycenter_header);
        // Tapping anywhere in the header goes to the shared clickListener.
        rl.setOnClickListener(this.clickListener);

        welcomeView = (UPTextView) findViewById(R.id.tv_mycenter_welcome);
        nameView = (UPTextView) findViewById(R.id.tv_mycenter_username);

        // my message
        UPTabGroup tab = (UPTabGroup) findViewById(R.id.tabs_mycenter);
        ImageView image = null;
        UPTextView textView = null;

        // Row 0 of the main menu. All five rows use the same pattern: an icon at column 0 with
        // iconPadding on the left, a label at column 1 with only vertical padding, then
        // addTabBadge for the trailing cells.
        image = new ImageView(this);
        image.setImageResource(2130837781);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab.addCell(image, 0, 0, tabLayoutParams);
        // 文字
        textView = new UPTextView(this);
        textView.setText(LocalStrings
                .getString("title_mycenter_mymsg"));
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setPadding(0, padding, 0, padding);
        tab.addCell(textView, 0, 1, tabLayoutParams);
        // badge
        addTabBadge(tab, 0);

        image = new ImageView(this);
        image.setImageResource(2130837769);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab.addCell(image, 1, 0, tabLayoutParams);
        // 文字
        textView = new UPTextView(this);
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setText(LocalStrings
                .getString("title_mycenter_mycard"));
        textView.setPadding(0, padding, 0, padding);
        tab.addCell(textView, 1, 1, tabLayoutParams);
        // badge
        addTabBadge(tab, 1);

        // Row 2 has no badge field, so onResume never changes its trailing cells.
        image = new ImageView(this);
        image.setImageResource(2130837730);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab.addCell(image, 2, 0, tabLayoutParams);
        // 文字
        textView = new UPTextView(UPActivityMyCenter.this);
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setText(LocalStrings
                .getString("title_mycenter_myebill"));
        textView.setPadding(0, padding, 0, padding);
        tab.addCell(textView, 2, 1, tabLayoutParams);
        // badge
        addTabBadge(tab, 2);

        image = new ImageView(this);
        image.setImageResource(2130837775);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab.addCell(image, 3, 0, tabLayoutParams);
        // 文字
        textView = new UPTextView(UPActivityMyCenter.this);
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setText(LocalStrings
                .getString("title_mycenter_myorder"));
        textView.setPadding(0, padding, 0, padding);
        tab.addCell(textView, 3, 1, tabLayoutParams);
        // badge
        addTabBadge(tab, 3);

        image = new ImageView(this);
        image.setImageResource(2130837780);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab.addCell(image, 4, 0, tabLayoutParams);
        // 文字
        textView = new UPTextView(UPActivityMyCenter.this);
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setText(LocalStrings
                .getString("title_mycenter_mypoint"));
        textView.setPadding(0, padding, 0, padding);
        tab.addCell(textView, 4, 1, tabLayoutParams);
        // badge
        addTabBadge(tab, 4);

        // Column 1 holds the labels; marking it shrinkable and stretchable lets the label column
        // take up the spare or missing row width, while the icon and badge columns keep their
        // size.
        tab.setColumnShrinkable(1, true);
        tab.setColumnStretchable(1, true);
        // Rows 0 to 3 get the background flag; row 4 does not.
        tab.setBgFlag(0, true);
        tab.setBgFlag(1, true);
        tab.setBgFlag(2, true);
        tab.setBgFlag(3, true);
        tab.setListener(msgTabListener);

        // remind days
        UPTabGroup tab2 = (UPTabGroup) findViewById(R.id.tabs_mycard);
        // The remind-day group has a single row: an icon, a stretching label, and a trailing image
        // at column 2 with no left padding.
        image = new ImageView(this);
        image.setImageResource(2130837783);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab2.addCell(image, 0, 0, tabLayoutParams);
        // 提醒日文本
        textView = new UPTextView(UPActivityMyCenter.this);
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setText(LocalStrings
                .getString("title_mycenter_remindday"));
        textView.setPadding(0, padding, 0, padding);
        tab2.addCell(textView, 0, 1, tabLayoutParams);
        image = new ImageView(this);
        image.setImageResource(2130837705);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(0, padding, padding, padding);
        tab2.addCell(image, 0, 2, tabLayoutParams);

        tab2.setColumnShrinkable(1, true);
        tab2.setColumnStretchable(1, true);
        tab2.setBgFlag(0, true);
        tab2.setListener(cardTabListener);

        // 同步管理
        UPTabGroup tab4 = (UPTabGroup) findViewById(R.id.tabs_sync_manager);
        // Same one-row layout as the remind-day group, but this group reports to syncTabListener
        // instead of cardTabListener.
        image = new ImageView(this);
        image.setImageResource(2130837797);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(iconPadding, padding, padding, padding);
        tab4.addCell(image, 0, 0, tabLayoutParams);
        // 文字
        textView = new UPTextView(UPActivityMyCenter.this);
        textView.setText(LocalStrings
                .getString("title_mycenter_syncmanage"));
        textView.setTextAppearance(UPActivityMyCenter.this,
                2131492909);
        textView.setPadding(0, padding, 0, padding);
        tab4.addCell(textView, 0, 1, tabLayoutParams);
        image = new ImageView(this);
        image.setImageResource(2130837705);
        image.setScaleType(ScaleType.CENTER);
        image.setPadding(0, padding, padding, padding);
        tab4.addCell(image, 0, 2, tabLayoutParams);

        tab4.setColumnShrinkable(1, true);
        tab4.setColumnStretchable(1, true);
        tab4.setBgFlag(0, true);
        tab4.setListener(syncTabListener);

        // logout
        UPButton btn = (UPButton) findViewById(R.id.btn_mycenter_quit);
        // The quit button uses the same listener as the header.
        btn.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // User info is reloaded on every return to the screen, so the header and badges follow the
        // latest data; with no user the screen finishes before any view is touched.
        userInfo = dataManager.getUserInfo();

        if (userInfo == null)
        {
            finish();
            return;
        }

        showUserInfo();

        // 订单提示
        final int newOrderCount = UPUtils.transStringToInt(userInfo.getOrderCount());
        if (orderBadge != null)
        {
            if (newOrderCount == 0)
            {
                orderBadge.setVisibility(View.GONE);
            }
            else
            {
                orderBadge.setVisibility(View.VISIBLE);
            }
        }

        // 消息提示
        final int newMsgCount = UPUtils.transStringToInt(userInfo.getMsgCount());
        if (msgBadge != null)
        {
            if (newMsgCount == 0)
            {
                msgBadge.setVisibility(View.GONE);
            }
            else
            {
                msgBadge.setVisibility(View.VISIBLE);
            }
        }

        // The card badge shows only when IC card info is stored and the has_iccard preference
        // reads true; if either is missing, the badge is hidden.
        final boolean recommendHasICCard = UpPreferences.getBoolean3(
                this, "has_iccard", true,
                1);
        if (dataManager.getIccardInfo() != null && recommendHasICCard)
        {
            cardBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            cardBadge.setVisibility(View.GONE);
        }

        // The points badge stays visible until the first_point preference reads true.
        boolean firstPoint = UpPreferences.getBoolean3(this, "first_point", false, 1);
        if (!firstPoint)
        {
            pointBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            pointBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the trailing cells of one menu row. For rows 0, 1, 3 and 4 it creates a badge text
     * view and stores it in the matching field (msg, card, order, point). It wraps the badge in a
     * LinearLayout with right padding, adds it right-aligned at column 2 and then adds the
     * trailing image. Any other row gets an empty TextView at column 2 and the image at column 3.
     */
    private void addTabBadge(UPTabGroup tab, int row)
    {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right and vertically centered, so the badge sits at the far end of the stretched row.
        layoutParams.gravity = Gravity.CENTER_VERTICAL
                | Gravity.RIGHT;

        ImageView image = new ImageView(this);
        image.setImageResource(2130837705);
        image.setScaleType(ScaleType.CENTER);
        // No left padding, because the image directly follows the badge or spacer cell.
        image.setPadding(0, padding, padding, padding);

        switch (row)
        {
        case 0:
        {
            LinearLayout badgeBG = new LinearLayout(this);
            // Assigning the field here is what lets onResume show or hide this badge later; a
            // second call for the same row would replace the reference with the newer view.
            msgBadge = new UPTextView(this);
            msgBadge.setBackgroundResource(ResourceUtils.getResourceId("bg_update", "drawable"));
            msgBadge.setTextAppearance(this, 2131492895);
            msgBadge.setText(LocalStrings.getString("new_tip"));
            msgBadge.setGravity(Gravity.CENTER);
            badgeBG.addView(msgBadge);
            badgeBG.setPadding(0, 0, padding, 0);
            tab.addCell(badgeBG, row, 2, layoutParams);
            tab.addCell(image, row, 2, tabLayoutParams);
            break;
        }
        case 1:
        {
            LinearLayout badgeBG = new LinearLayout(this);
            cardBadge = new UPTextView(this);
            cardBadge.setBackgroundResource(ResourceUtils.getResourceId("bg_update", "drawable"));
            cardBadge.setTextAppearance(this,
                    2131492895);
            cardBadge.setText(LocalStrings.getString("new_tip"));
            cardBadge.setGravity(Gravity.CENTER);
            badgeBG.addView(cardBadge);
            badgeBG.setPadding(0, 0, padding, 0);
            tab.addCell(badgeBG, row, 2, layoutParams);
            tab.addCell(image, row, 2, tabLayoutParams);
            break;
        }
        case 3:
        {
            LinearLayout badgeBG = new LinearLayout(this);
            orderBadge = new UPTextView(this);
            orderBadge.setBackgroundResource(ResourceUtils.getResourceId("bg_update", "drawable"));
            orderBadge.setTextAppearance(this,
                    2131492895);
            orderBadge.setText(LocalStrings.getString("new_tip"));
            orderBadge.setGravity(Gravity.CENTER);
            badgeBG.addView(orderBadge);
            badgeBG.setPadding(0, 0, padding, 0);
            tab.addCell(badgeBG, row, 2, layoutParams);
            tab.addCell(image, row, 2, tabLayoutParams);
            break;
        }
        case 4:
        {
            LinearLayout badgeBG = new LinearLayout(this);
            pointBadge = new UPTextView(this);
            pointBadge.setBackgroundResource(ResourceUtils.getResourceId("bg_update", "drawable"));
            pointBadge
                    .setTextAppearance(this, 2131492895);
            pointBadge.setText(LocalStrings.getString("new_tip"));
            pointBadge.setGravity(Gravity.CENTER);
            badgeBG.addView(pointBadge);
            badgeBG.setPadding(0, 0, padding, 0);
            tab.addCell(badgeBG, row, 2, layoutParams);
            tab.addCell(image, row, 2, tabLayoutParams);
            break;
        }
        default:
        {
            TextView text = new TextView(this);
            tab.addCell(text, row, 2, tabLayoutParams);
            tab.addCell(image, row, 3, tabLayoutParams);
            break;
        }
        }
    }
}
