/*
 * Shows the personal-center page: a header with avatar, name and welcome text, plus a grouped menu
 * built from itemGroups, where each tap opens another screen or a login prompt. onCancel2 redraws
 * the header and each item's value text from the user info held by dataEngine. onResume calls it
 * first and then fetchUserInfo, which sends an encrypted user.newGet request tagged with UPID 46.
 * The reply reaches onRequestResult, which stores the new user info and redraws, or
 * onNavigateByAction; both clear userGetInFlight and stop the pull-to-refresh spinner. Logout
 * takes two steps: a confirmed dialog with ID 8 sends user.logout as request 24, and the handlers
 * for 24 clear the stored user info.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.mine.more.UPActivityFeedback;
import com.unionpay.activity.privilege.UPActivityMyPrivilege;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.ImageUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPCircularImage;
import com.unionpay.widget.UPPullToRefreshScrollView;
import com.unionpay.widget.UPTextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * Most of the page's state is held by the view fields; the user data itself stays in dataEngine
 * and is re-read on every redraw.
 */
public class UPActivityMine extends UPActivityBase {
    /**
     * Each inner array becomes one boxed section on screen, in this order, so reordering or
     * regrouping entries here changes the layout built in onCreate. Six sections are built;
     * RECORDS and FOOTPRINTS have click handling but are not listed here.
     */
    private static final MineItem[][] itemGroups = new MineItem[][] { new MineItem[] { MineItem.TICKETS, MineItem.PRIVILEGES, MineItem.ORDERS }, new MineItem[] { MineItem.IDENTIRYINFO, MineItem.SECURITY },
        new MineItem[] { MineItem.BONUS, MineItem.POINTS, MineItem.FAVORITES, MineItem.REMINDERS }, new MineItem[] { MineItem.MYCASHIER },
        new MineItem[] { MineItem.FEEDBACK }, new MineItem[] { MineItem.SERVICE } };
    /**
     * Set by fetchUserInfo and cleared when a 46 reply arrives; together with userGetId it stops a
     * second user.newGet for the same user from going out while one is pending.
     */
    private boolean userGetInFlight = false;
    /**
     * Kept so onDestroy can recycle the last decoded avatar.
     */
    private Bitmap avatarBitmap;
    /**
     * Tags the latest user.newGet; its data is the user ID the request was sent for, which the
     * reply handlers compare against the current user.
     */
    private UPID userGetId;
    UPPullToRefreshScrollView refreshScrollView;
    private ExitConfirmHelper backPressGuard = new ExitConfirmHelper();
    /**
     * Maps each menu item to its value TextView; filled once in onCreate and walked by onCancel2
     * on every redraw.
     */
    private HashMap<MineItem, UPTextView> itemCountViews = new HashMap<MineItem, UPTextView>();
    /**
     * Looked up and hidden in onCreate; nothing else in this class shows it.
     */
    private LinearLayout pointMenuLayout;

    private UPTextView nameView;

    private UPCircularImage avatarView;
    private UPTextView welcomeView;
    /**
     * One listener is shared by every menu cell; the MineItem set as the cell's tag in onCreate
     * tells it which item was tapped.
     */
    private OnClickListener itemClickListener = new OnClickListener(){

        @Override
        public void onClick(View view) {
            // getTag returns null for a view with no tag, so the null check below makes such a
            // view do nothing.
            MineItem item = (MineItem) view.getTag();
            if ((item != null)) {
                // Items whose showsValue is true need a logged-in user; without user info the
                // login screen slides up from the bottom and is started for result 124, and the
                // item's own screen is not opened.
                if (dataEngine.getUserInfo() == null && item.showsValue) {
                    Intent intent1 = new Intent(UPActivityMine.this, UPActivityLogin.class);
                    intent1.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                    UPActivityMine.this.startActivityForResult(intent1, 124);
                    UPActivityMine.this.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                } else {
                    switch (item) {
                        case TICKETS:
                            // Each branch first calls navigateToModule with the page name and a
                            // fixed index into PayConstants.myCenterKeys, then starts the target
                            // screen.
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[0]);
                            Intent intent = new Intent(UPActivityMine.this, UPActivityMyBillList.class);
                            // Passes the bound-card number from the current user info into the
                            // bill list.
                            intent.putExtra("bindCardNum", dataEngine.getUserInfo().getBindCardNum());
                            UPActivityMine.this.startActivityForResult(intent, 124);
                            break;
                        case PRIVILEGES:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[1]);
                            UPActivityMine.this.startActivity(new Intent(UPActivityMine.this, UPActivityMyPrivilege.class));
                            break;
                        case MYCASHIER:
                            // The cashier web page opens only when callDelegate(1, 0) returns
                            // Boolean true; its URL comes from dataEngine under the key
                            // mine_url_cashier.
                            if (((Boolean) UPActivityMine.this.callDelegate(1, new Object[] { Integer.valueOf(0).intValue() })).booleanValue()) {
                              Intent intent2 = new Intent(UPActivityMine.this, UPActivityWeb.class);
                              intent2.putExtra("url", dataEngine.getUrl("mine_url_cashier", true));
                              UPActivityMine.this.startActivity(intent2);
                            }
                            break;
                        case ORDERS:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[2]);
                            UPActivityMine.this.startActivityForResult(new Intent(UPActivityMine.this, UPActivityOrderList.class), 124);
                            break;
                        case IDENTIRYINFO:
                            dataEngine.getUserInfo();
                            // An authenticated user sees the identity info page; otherwise
                            // callDelegate(2, 0) is invoked instead.
                            if (dataEngine.getUserInfo().isAuth()) {
                                UPActivityMine.this.startActivity(new Intent(UPActivityMine.this, UPActivityIdentityInfo.class));
                            } else {
                                UPActivityMine.this.callDelegate(2, new Object[] { Integer.valueOf(0) });
                            }
                            break;
                        case RECORDS:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[3]);
                            Intent intent3 = new Intent(UPActivityMine.this, UPActivityMyTransRecord.class);
                            intent3.putExtra("payment_from_flag", 1);
                            UPActivityMine.this.startActivity(intent3);
                            break;
                        case SECURITY:
                            // Same gate as the cashier item but with argument 3; the page-name
                            // call and the security settings screen happen only when the gate
                            // returns true.
                            if (((Boolean) UPActivityMine.this.callDelegate(1, new Object[] { Integer.valueOf(3).intValue() })).booleanValue()) {
                                UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[5]);
                                UPActivityMine.this.startActivity(new Intent(UPActivityMine.this, UPActivityMySecuritySettings.class));
                            }
                            break;
                        case BONUS:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[6]);
                            // The point value is passed as a string extra named bonus to the
                            // detail screen.
                            String point = dataEngine.getUserInfo().getPoint();
                            Intent intent4 = new Intent(UPActivityMine.this, UPActivityMyPointDetail.class);
                            intent4.putExtra("bonus", point);
                            UPActivityMine.this.startActivity(intent4);
                            break;
                        case POINTS:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[7]);
                            UPActivityMine.this.startActivity(new Intent(UPActivityMine.this, UPActivityMyPointList.class));
                            break;
                        case FAVORITES:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[8]);
                            UPActivityMine.this.startActivityForResult(new Intent(UPActivityMine.this, UPActivityFavorBrandList.class), 124);
                            break;
                        case FOOTPRINTS:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[10]);
                            UPActivityMine.this.startActivity(new Intent(UPActivityMine.this, UPActivityMyFootList.class));
                            break;
                        case REMINDERS:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[9]);
                            String url = dataEngine.getUserInfo().getRemindUrl();
                            // An empty or null remind URL opens the native reminder screen for
                            // result 124; a non-empty one opens as a web page through
                            // openWebPageAuto.
                            if (TextUtils.isEmpty(url)) {
                                UPActivityMine.this.startActivityForResult(new Intent(UPActivityMine.this, UPActivityRemindDay.class), 124);
                            } else {
                                UPActivityMine.this.openWebPageAuto(url);
                            }
                            break;
                        case FEEDBACK:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[11]);
                            UPActivityMine.this.startActivity(new Intent(UPActivityMine.this, UPActivityFeedback.class));
                            break;
                        case SERVICE:
                            UPActivityMine.this.navigateToModule("official_mine", PayConstants.myCenterKeys[12]);
                            // Opens the dialer with the number filled in rather than placing the
                            // call directly.
                            Intent intent5 = new Intent("android.intent.action.DIAL", Uri.parse("tel:95516"));
                            intent5.setFlags(268435456);
                            UPActivityMine.this.startActivity(intent5);
                            break;

                    }
                }
            }
        }
    };

    /**
     * Called from onResume, refreshUserInfo, the pull-to-refresh listener and a restored onCreate,
     * so repeats are common; the guard below turns a repeat for the same user into a no-op.
     */
    private void fetchUserInfo(String userId) {
        // Skip when a request for the same user is already pending
        if (this.userGetInFlight && userId.equals(this.userGetId.getData())) {
            return;
        }
        this.userGetInFlight = true;
        this.userGetId = new UPID(46, userId);

        // The request carries the device ID and model; the reply is matched on UPID 46 in
        // onRequestResult and onNavigateByAction.
        UPUserGetReqReqParam param = new UPUserGetReqReqParam(DeviceInfo.getDeviceId2(), DeviceInfo.getDeviceModel());
        UPRequest request = new UPRequest<>("user.newGet", param);
        sendEncryptedRequest(this.userGetId, Encrypt.VID, request);
    }

    /**
     * Returns true when the string is not a usable count. Text containing a dot is valid whenever
     * Float.parseFloat accepts it, so "3.5" and "-2.0" give false while "1.2.3" gives true. Other
     * text must be digits only and parse as a long above zero: "12" gives false, "0", "abc", null
     * and "" give true. A digit string too long for a long, such as twenty nines, throws
     * NumberFormatException, which is caught and leaves the result true.
     */
    static boolean isInvalidNumber(String number) {
        boolean invalid = true;
        if (!TextUtils.isEmpty(number)) {
            if (number.contains(".")) {
                try {
                    Float.parseFloat(number);
                    invalid = false;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (TextUtils.isDigitsOnly(number) && Long.parseLong(number) > 0L) {
                        invalid = false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return invalid;
    }

    /**
     * Redraws everything from dataEngine's current user info. With user info, the header shows
     * real data and pull-to-refresh is enabled; with none, it shows the login prompt and
     * pull-to-refresh is disabled. Called on resume, after a user reply and after logout.
     */
    private void onCancel2() {
        UPUserInfo info = dataEngine.getUserInfo();
        if (info != null) {
            refreshScrollView.setMode(Mode.PULL_FROM_START);

            String userID = info.getUserID();
            File avatarFile = UPUtils.getAvartaFile(userID);
            // The default head image is shown when no cached avatar file exists for this user ID
            // or when loadUserPhoto returns null.
            if (avatarFile.exists()) {
                avatarBitmap = ImageUtils.loadUserPhoto(userID);
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                } else {
                    avatarView.setImageResource(R.drawable.ic_user_head);
                }
            } else {
                avatarView.setImageResource(R.drawable.ic_user_head);
            }

            String welcomeTip = info.getWelcomeInfo();
            // A missing welcome text falls back to the localized default; a server-supplied one
            // has newlines turned into spaces so it stays on one line.
            welcomeView.setText(TextUtils.isEmpty(welcomeTip) ? LocalStrings.getString("text_mycenter_welcometip") : welcomeTip.replace("\n", " "));
            this.welcomeView.setVisibility(View.VISIBLE);
            nameView.setText(info.getUserName());
            welcomeView.setTextColor(getResources().getColor(R.color.white));
            this.nameView.getPaint().setFakeBoldText(true);
            nameView.setTextColor(getResources().getColor(R.color.white));
        } else {
            refreshScrollView.setMode(Mode.DISABLED);

            avatarView.setImageResource(R.drawable.ic_user_head);
            this.welcomeView.setVisibility(View.GONE);
            nameView.setText(LocalStrings.getString("btn_register_login"));
            nameView.setTextColor(getResources().getColor(R.color.white));
            this.nameView.getPaint().setFakeBoldText(false);
        }

        // Each mapped value view is blanked when there is no user; otherwise it gets the item's
        // formatValue text, which the two checks below may then overwrite, so the order of these
        // steps matters.
        for (Entry<MineItem, UPTextView> entry : itemCountViews.entrySet()) {
            if (info == null) {
                entry.getValue().setText("");
            } else {
                entry.getValue().setText(entry.getKey().formatValue(info));
                // Items are matched by their toString against the constant name. For SECURITY, a
                // pay password status of exactly "0" replaces the value with a red 13sp prompt
                // shifted down 5px.
                if ("SECURITY".equals(entry.getKey().toString())) {
                    if (dataEngine.getUserInfo().getmPayPwdStatus() != null) {
                        if ("0".equals(dataEngine.getUserInfo().getmPayPwdStatus())) {
                            entry.getValue().setTextSize(13.0F);
                            entry.getValue().setPadding(0, 5, 0, 0);
                            entry.getValue().setTextColor(getResources().getColor(R.color.red));
                            entry.getValue().setText(LocalStrings.getString("text_promptpassword"));
                        }
                    }
                }
                if ("IDENTIRYINFO".equals(entry.getKey().toString())) {
                    // For IDENTIRYINFO the value is a passed or not-passed label, deep gray when
                    // authenticated and light blue otherwise, coloured over its full length.
                    String str = info.isAuth() ? LocalStrings.getString("mine_auth_pass") : LocalStrings.getString("mine_auth_notpass");
                    int color = info.isAuth() ? getResources().getColor(R.color.deepgray) :  getResources().getColor(R.color.blue_light) ;
                    SpannableString tempStr = new SpannableString(str);
                    tempStr.setSpan(new ForegroundColorSpan(color) , 0, tempStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    entry.getValue().setText(tempStr);
                }
            }
        }
    }

    @Override
    protected final void finishUnlessHold() {
        startActivityForResult(new Intent(this, UPActivityMore.class), 124);
    }

    /**
     * Confirmation with ID 8 shows a progress dialog and sends user.logout as request 24; that
     * dialog is dismissed by the 24 branch of onRequestResult.
     */
    public void onConfirmed(UPID paramUPID) {
        super.onConfirmed(paramUPID);
        switch (paramUPID.getID()) {
            case 8:
                showProgressDialog(LocalStrings.getString("tip_logout_processing"));
                UPReqParam localUPReqMod = new UPReqParam();
                UPRequest localUPReq = new UPRequest("user.logout", localUPReqMod);
                sendRequestById(24, localUPReq);
                break;
        }
    }

    protected final void onRequestResult(UPID paramUPID, String paramString) {
        super.onRequestResult(paramUPID, paramString);
        switch (paramUPID.getID()) {
            case 46:
                UPUserInfo userInfo = dataEngine.getUserInfo();
                // A reply is dropped when the user logged out or switched accounts since the
                // request went out, so stale data never overwrites the current user; the in-flight
                // flag is still cleared and the spinner stopped in that case.
                if (userInfo == null || !userInfo.getUserID().equals(this.userGetId.getData())) {
                    userGetInFlight = false;
                    refreshScrollView.onRefreshComplete();
                    break;
                }
                // The raw reply string is turned into a UPUserGetRespParam; only a non-null result
                // replaces the stored user info, clears the flag and stops the spinner.
                UPUserGetRespParam resp = sendRequestSync(paramUPID, paramString, UPUserGetRespParam.class);
                if (resp != null) {
                    userGetInFlight = false;

                    UPUserInfo localUserInfo = resp.getUserInfo();
                    // The parsed user info replaces the stored one before onCancel2 runs, because
                    // onCancel2 reads only from dataEngine.
                    dataEngine.setUserInfo(localUserInfo);
                    UPUserInfo info = dataEngine.getUserInfo();
                    if (info != null && isInvalidNumber(info.getMsgCount())) {
                        isInvalidNumber(info.getOrderCount());
                    }
                    onCancel2();
                    refreshScrollView.onRefreshComplete();
                }
                break;
            case 24:
                // A successful logout clears the stored user and tells gestureManager before
                // redrawing, so onCancel2 takes its logged-out branch and blanks every value view.
                dataEngine.setUserInfo(null);
                gestureManager.onLogoutByUser();
                onCancel2();
                dismissDialogs();
                break;
        }
    }

    /**
     * The base class passes the request ID here; this class acts on 46 and 24 and passes every
     * other ID only to super.
     */
    protected final void onNavigateByAction(UPID paramUPID, String paramString1, String paramString2) {
        super.onNavigateByAction(paramUPID, paramString1, paramString2);
        switch (paramUPID.getID()) {
            case 46:
                UPUserInfo info = dataEngine.getUserInfo();
                if ((info != null) && (info.getUserID().equals(userGetId.getData()))) {
                    userGetInFlight = false;
                }
                // The flag is cleared whatever the user ID check found, and the spinner stopped,
                // so a later resume or pull can send user.newGet again.
                userGetInFlight = false;
                refreshScrollView.onRefreshComplete();
                break;
            case 24:
                dataEngine.setUserInfo(null);
                gestureManager.onLogoutByUser();
                // Unlike the 24 branch of onRequestResult, this path clears the user and closes
                // the page instead of redrawing it.
                finish();
                break;
        }
    }

    protected final String getPageName() {
        return "MineView";
    }

    /**
     * Public entry that refetches the current user's data; does nothing when no user info is held.
     */
    public final void refreshUserInfo() {
        UPUserInfo userInfo = dataEngine.getUserInfo();
        if (userInfo != null) {
            fetchUserInfo(userInfo.getUserID());
        }
    }

    protected final void onTitleRightClick() {
        super.onTitleRightClick();
        // The message button records its page name first; a logged-out user is sent to login with
        // request code 137, a logged-in one to the message list.
        navigateToModule("myMessage", PayConstants.fromCardsKeys[0]);
        if (dataEngine.getUserInfo() == null) {
            startLoginForResult(137);
        } else {
            startActivity(new Intent(this, UPActivityMyMessage.class));
        }
    }

    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        switch (paramInt1) {
        // Result code -1 is Activity.RESULT_OK; only then does request 108 continue to the
        // security settings screen, the same target the SECURITY item opens.
        case 108:
            if (-1 == paramInt2) {
                navigateToModule("official_mine", PayConstants.myCenterKeys[5]);
                startActivity(new Intent(this, UPActivityMySecuritySettings.class));
            }
            break;
        }
    }

    public void onBackPressed() {
        // ExitConfirmHelper decides the outcome: the default back action runs only when
        // handleBackPress returns true.
        if (this.backPressGuard.handleBackPress(this))
            super.onBackPressed();
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_mine);
        setTitleText(LocalStrings.getString("label_tab_mine"));

        refreshScrollView = (UPPullToRefreshScrollView)findViewById(R.id.view_content_container);
        // Pulling down refetches for a logged-in user; with no user the spinner is stopped at once
        // and pulling is switched off until onCancel2 re-enables it.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                UPUserInfo info = dataEngine.getUserInfo();
                if (info != null) fetchUserInfo(info.getUserID());
                else {
                    refreshScrollView.onRefreshComplete();
                    refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        ScrollView scrollView = (ScrollView)refreshScrollView.getRefreshableView();
        // Over-scroll glow and both scrollbars are turned off on the inner ScrollView, and
        // view_mine is inflated straight into it.
        ViewCompat.setOverScrollMode(scrollView, View.OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        View mineView = View.inflate(this, R.layout.view_mine, scrollView);
        avatarView = (UPCircularImage)mineView.findViewById(R.id.iv_avatar);
        nameView = (UPTextView)mineView.findViewById(R.id.tv_name);
        welcomeView = (UPTextView)mineView.findViewById(R.id.tv_welcome);
        RelativeLayout whiteHeaderView = (RelativeLayout)mineView.findViewById(R.id.view_header_container_white);
        RelativeLayout headerContainer = (RelativeLayout)mineView.findViewById(R.id.view_header_container);
        whiteHeaderView.setVisibility(View.VISIBLE);
        headerContainer.setBackgroundResource(R.drawable.bg_selection_top);
        pointMenuLayout = (LinearLayout)mineView.findViewById(R.id.ponit_menu_layout);
        pointMenuLayout.setVisibility(View.GONE);
        // The header opens login, sliding up and started for result 124, when no user is held, and
        // user settings otherwise.
        findViewById(R.id.view_header_container).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (dataEngine.getUserInfo() == null) {
                    Intent intent = new Intent(UPActivityMine.this, UPActivityLogin.class);
                    intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                    UPActivityMine.this.startActivityForResult(intent, 124);
                    UPActivityMine.this.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                } else {
                    Intent intent = new Intent(UPActivityMine.this, UPActivityUserSettings.class);
                    UPActivityMine.this.startActivity(intent);
                }
            }
        });

        LinearLayout menuContainer = (LinearLayout)findViewById(R.id.view_menu_container);
        LinearLayout.LayoutParams menuItemParams;
        for (int i=0; i < itemGroups.length; i++) {
            MineItem[] menuItems = itemGroups[i];
            LinearLayout menuLayout = new LinearLayout(this);
            menuLayout.setOrientation(LinearLayout.VERTICAL);
            menuLayout.setBackgroundResource(R.drawable.bg_input_square_normal);
            for (int j=0; j < menuItems.length; j++) {
                final MineItem item = menuItems[j];
                View view = View.inflate(this, R.layout.cell_mine_item, null);
                view.setOnClickListener(itemClickListener);
                // The tag is what itemClickListener reads, and registering the count view lets
                // onCancel2 fill it later.
                view.setTag(item);
                ImageView iconView = (ImageView)view.findViewById(R.id.iv_icon);
                iconView.setImageResource(item.iconRes);
                TextView nameView = (TextView)view.findViewById(R.id.tv_name);
                nameView.setText(item.title);
                final UPTextView countView = (UPTextView)view.findViewById(R.id.tv_count);
                itemCountViews.put(item, countView);
                menuLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Dividers go only between cells, so a section of 4 items gets 3 one-pixel
                // dividers, each indented by padding_30 on the left.
                if (j < menuItems.length - 1) {
                    ImageView divider = new ImageView(this);
                    divider.setScaleType(ScaleType.FIT_XY);
                    divider.setImageResource(R.color.title_gray);
                    menuItemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    menuItemParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_30);
                    menuLayout.addView(divider, menuItemParams);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every section except the last gets a bottom gap, so six sections get five gaps.
            if (i < itemGroups.length - 1) {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_30);
            }
            menuContainer.addView(menuLayout, params);
        }

        setLeftButtonText(LocalStrings.getString("title_myinfo_more"));
        setRightImage(getResources().getDrawable(R.drawable.right_message));

        // Both photo folders are created up front if absent; avatar files are looked up later
        // through UPUtils.getAvartaFile.
        String userPath = UPUtils.getPhotoDir();
        String userDir = UPUtils.getTmpPhotoDir();
        File filePath = new File(userPath);
        File fileDir = new File(userDir);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // needUpdate is written by onSaveInstanceState, so a recreated page with a logged-in user
        // refetches at once; the onResume fetch that follows is then skipped by fetchUserInfo's
        // in-flight guard.
        if (dataEngine.getUserInfo() != null && paramBundle != null) {
            boolean needUpdate = paramBundle.getBoolean("needUpdate", false);
            if (needUpdate) {
                String userId = dataEngine.getUserId();
                fetchUserInfo(userId);
            }
        }
    }

    public void onDestroy() {
        // The last decoded avatar is recycled before the base teardown; the isRecycled check stops
        // a second recycle of the same bitmap.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Cached data is drawn first so the page shows something while the fresh user.newGet is
        // pending.
        onCancel2();
        UPUserInfo userInfo = dataEngine.getUserInfo();
        if (userInfo != null) fetchUserInfo(userInfo.getUserID());
    }

    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        // Marks every saved state so onCreate knows to refetch after recreation.
        paramBundle.putBoolean("needUpdate", true);
    }
}
