/*
 * Runs the home screen: a drag grid of app shortcuts, a top slider panel, a bottom menu overlay,
 * and title buttons that open login or the personal center. onCreate wires the views, builds the
 * menu from two parallel arrays, posts launch-time notifications, binds the download service and
 * registers location and secure-element listeners, and onDestroy removes those listeners again.
 * Network results arrive in onRequestSuccess keyed by request id: 58 confirms the download-record
 * upload, 29 stores the city, and clearing data chains 47 (fetch default shortcuts) into 48 (wipe
 * local data and install them). panelState and exitPending are shared by the key handler, the menu
 * code and the animation callbacks.
 */
package com.unionpay.client3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.unionpay.client3.downloadservice.UPDownloadService;
import com.unionpay.client3.menu.UPActivityAbout;
import com.unionpay.client3.menu.UPActivityFeedback;
import com.unionpay.client3.menu.UPActivityPushSettings;
import com.unionpay.client3.menu.UPActivityRecommendApps;
import com.unionpay.client3.personalcenter.UPActivityLogin;
import com.unionpay.client3.personalcenter.UPActivityMyCenter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.BillStore;
import com.unionpay.data.UPAppInfo;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.data.UPDownloadAppInfo;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.ui.UPDragGrid;
import com.unionpay.ui.UPSliderContainer;
import com.unionpay.ui.UPSliderView;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMain extends UPActivityBase {
    /**
     * Menu title keys; index i pairs with menuIcons[i], and that index is also the list position
     * that onMenuItemClick switches on.
     */
    private static final String[] menuKeys = { "btn_push_setting", "btn_share", "btn_feedback", "btn_apps", "btn_help",
            "btn_clear_data", "btn_about" };

    /**
     * Icons parallel to menuKeys; onCreate loops over this array's length, so both arrays must
     * keep the same length.
     */
    private static final int[] menuIcons = { R.drawable.menu_icon_push, R.drawable.menu_icon_share,
            R.drawable.menu_icon_feedback, R.drawable.menu_icon_apps, R.drawable.menu_icon_help,
            R.drawable.menu_icon_clean, R.drawable.menu_icon_about };

    View menuPanel;
    View mainPanel;
    View overlayPanel;

    TranslateAnimation slideInAnim;

    private TranslateAnimation slideOutAnim;

    private AlphaAnimation fadeOutAnim;

    AlphaAnimation fadeInAnim;

    private int sliderWidth;

    private ListView menuList;

    ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();

    private MenuAdapter menuAdapter;

    com.unionpay.client3.ui.ShortcutAdapter shortcutAdapter;

    /**
     * Persistent shortcut list stored under the "shortcuts" key; the grid adapter is given this
     * list, and onResume and the clear-data flow replace or refill it.
     */
    private BillStore<UPAppShortcut> shortcuts;

    /**
     * Shortcuts fetched by request 47, held here until request 48 succeeds and they are copied
     * into shortcuts.
     */
    private ArrayList<UPAppShortcut> shortcutApps = new ArrayList<UPAppShortcut>();

    com.unionpay.data.UpdateInfo updateInfo;

    private UPSliderContainer sliderContainer;

    UPSliderView sliderView;

    UPDragGrid dragGrid;

    LinearLayout menuContainer;

    com.unionpay.share.ShareManager shareManager;

    com.unionpay.clientbase.LocationManager messageCenter;

    private Handler.Callback handlerCallback = new MainHandlerCallback(this);

    Handler handler = new Handler(handlerCallback);

    com.unionpay.share.ShareCallback shareListener = new ShareListener(this);

    com.unionpay.clientbase.LocationListener messageListener = new MessageListener(this);

    /**
     * onDestroy unbinds the download service only when this is non-null.
     */
    com.unionpay.client3.downloadservice.DownloadBinder serviceBinder = null;

    /**
     * Set by the first back press; a second back press while it is still set exits, and
     * resetExitPending clears it.
     */
    boolean exitPending = false;

    private Runnable exitResetTask = new ExitResetTask(this);

    boolean refreshing = false;

    Runnable updateTask = new UpdateTask(this);

    boolean sliderExpanded;

    int selectedIndex = -1;

    /**
     * Menu overlay states: OPEN is shown, HIDE is hidden, and TO_HIDE marks an animation in
     * progress in either direction, during which back presses are swallowed.
     */
    static final int STATE_MENU_OPEN = 1;

    static final int STATE_MENU_TO_HIDE = 3;

    static final int STATE_MENU_HIDE = 2;

    /**
     * Starts hidden; onMenuItemClick and hideMenu start animations only from a settled state, so
     * overlapping transitions are not started.
     */
    int panelState = STATE_MENU_HIDE;

    private ServiceConnection downloadConnection = new DownloadConnection(this);

    private com.unionpay.ui.SliderListener sliderListener = new HomeSliderListener(this);

    private com.unionpay.ui.DragListener dragListener = new ShortcutDragListener(this);

    private com.unionpay.tsm.SEServiceListener tsmListener = new TsmListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be loaded before the shortcut adapter below, which is built from this list.
        shortcuts = dataManager.getList("shortcuts");

        shareManager = com.unionpay.share.ShareManager.getInstance(this);
        // Registers two share channels, indexed 0 and 1, each with its own key.
        shareManager.registerApp(0, "YOUR_WEIBO_APP_KEY");
        shareManager.registerApp(1, "YOUR_WECHAT_APP_ID");

        sliderContainer = (UPSliderContainer) findViewById(R.id.main_slider_container);
        sliderContainer.setIndicator(getResources().getDrawable(R.drawable.pull_arrow_down));
        sliderView = (UPSliderView) findViewById(R.id.main_slider_view);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.slider_diff);
        // Slider width is screen width less slider_diff, e.g. a 720 px screen with an 80 px diff
        // gives 640 px.
        sliderWidth = com.unionpay.utils.DeviceUtils.getScreenWidth() - paddingRight;
        sliderView.setSlideWidth(sliderWidth);
        sliderView.setSliderListener(sliderListener);
        sliderView.setSlideEnabled(true);
        
        View sliderTitle = findViewById(R.id.main_slider_title);
        int arrowWidth = getResources().getDrawable(R.drawable.slide_arrow_up).getIntrinsicWidth();
        // Left padding centers the arrow within the slider width: 640 px width and a 40 px arrow
        // give (640 - 40) / 2 = 300 px; the other paddings are kept.
        sliderTitle.setPadding((sliderWidth - arrowWidth) / 2, sliderTitle.getPaddingTop(),
                sliderTitle.getPaddingRight(), sliderTitle.getPaddingBottom());

        setTitleImage(getResources().getDrawable(R.drawable.um_logo));
        setLeftImage(getResources().getDrawable(R.drawable.top_icon_menu));

        menuContainer = (LinearLayout) findViewById(R.id.menu_container);
        dragGrid = (UPDragGrid) findViewById(R.id.main_drag_grid);
        dragGrid.setDragListener(dragListener);

        shortcutAdapter = new com.unionpay.client3.ui.ShortcutAdapter(getApplicationContext(), shortcuts);
        dragGrid.setGridAdapter(shortcutAdapter);

        // One MenuItem2 per icon, titled from the matching key, so list position i maps to
        // menuKeys[i].
        for (int i = 0; i < menuIcons.length; ++i) {
            MenuItem2 menuItem = new MenuItem2(this);
            menuItem.icon = menuIcons[i];
            menuItem.title = com.unionpay.utils.StringResources.getString(menuKeys[i]);
            menuItems.add(menuItem);
        }
        menuAdapter = new MenuAdapter(this);
        menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new MenuItemClickListener(this));

        menuPanel = findViewById(R.id.menu_panel);
        mainPanel = findViewById(R.id.main_panel);
        overlayPanel = findViewById(R.id.main_overlay);

        // Dims the main panel from transparent to half opacity over 300 ms; fillAfter keeps the
        // half-opacity end state after the animation ends.
        fadeInAnim = new AlphaAnimation(0.0F, 0.5F);
        fadeInAnim.setDuration(300L);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setAnimationListener(new FadeInListener(this));

        // Reverse of fadeInAnim: half opacity back to transparent, holding the end state.
        fadeOutAnim = new AlphaAnimation(0.5F, 0.0F);
        fadeOutAnim.setDuration(300L);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setAnimationListener(new FadeOutListener(this));

        // Moves the overlay from one full height of itself below its place up to its place, for
        // showing the menu.
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideInAnim.setDuration(300L);
        slideInAnim.setAnimationListener(new SlideInListener(this));
        
        // Moves the overlay from its place down by its own height, for hiding the menu.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        slideOutAnim.setDuration(300L);
        slideOutAnim.setAnimationListener(new SlideOutListener(this));
        
        findViewById(R.id.menu_push_setting).setOnClickListener(new PushSettingsClickListener(this));
        findViewById(R.id.menu_feedback).setOnClickListener(new FeedbackClickListener(this));
        findViewById(R.id.menu_apps).setOnClickListener(new RecommendClickListener(this));
        findViewById(R.id.menu_help).setOnClickListener(new HelpClickListener(this));
        findViewById(R.id.menu_clean).setOnClickListener(new ClearDataClickListener(this));
        findViewById(R.id.menu_about).setOnClickListener(new AboutClickListener(this));

        // Registers for location updates and asks for a fix at once; the listener is removed in
        // onDestroy.
        messageCenter = com.unionpay.clientbase.LocationManager.getInstance(getApplicationContext());
        messageCenter.addListener(messageListener);
        messageCenter.requestLocation();

        updateInfo = dataManager.getUpdateInfo();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String whichActivity = extras.getString("which_activity");
            // Only on entry from the welcome screen and when the stored update info has flag "1":
            // posts notification 1001, which opens the About page with the update info and
            // entrance 2.
            if (UPActivityWelcome.class.getName().equals(whichActivity) && updateInfo != null
                    && "1".equals(updateInfo.getUpdateFlag())) {
                NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                Intent indent = new Intent(UPActivityMain.this, UPActivityAbout.class);
                indent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                indent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                indent.putExtra("update_info", updateInfo);
                indent.putExtra("entrance", 2);
                PendingIntent pi = PendingIntent.getActivity(UPActivityMain.this, 200, indent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Notification n = new NotificationCompat.Builder(UPActivityMain.this).setAutoCancel(true)
                        .setSmallIcon(R.drawable.icon_small)
                        .setTicker(com.unionpay.utils.StringResources.getString("notification_update"))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(com.unionpay.utils.StringResources.getString("notification_update"))
                        .setContentText(com.unionpay.utils.StringResources.getString("notification_update"))
                        .setDefaults(Notification.DEFAULT_ALL).setOnlyAlertOnce(true).setContentIntent(pi).build();
                nManager.notify(1001, n);
            }

            String hasNewOrder = com.unionpay.utils.PrefUtils.getString(this, "has_new_order");
            // Also on entry from the welcome screen, a has_new_order value of "1" posts
            // notification 1003, which opens the login page; the different ids let both
            // notifications show together.
            if (UPActivityWelcome.class.getName().equals(whichActivity) && "1".equals(hasNewOrder)) {
                NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                Intent indent = new Intent(UPActivityMain.this, UPActivityLogin.class);
                indent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                indent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                indent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pi = PendingIntent.getActivity(UPActivityMain.this, 200, indent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Notification n = new NotificationCompat.Builder(UPActivityMain.this).setAutoCancel(true)
                        .setSmallIcon(R.drawable.notification_pay)
                        .setTicker(com.unionpay.utils.StringResources.getString("notification_remind_pay"))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(com.unionpay.utils.StringResources.getString("notification_remind_pay"))
                        .setContentText(com.unionpay.utils.StringResources.getString("notification_remind_pay"))
                        .setDefaults(Notification.DEFAULT_ALL).setOnlyAlertOnce(true).setContentIntent(pi).build();
                nManager.notify(1003, n);
            }

            // System messages passed as a JSON string in the "extra" extra are shown in a list
            // dialog.
            String notification = extras.getString("extra");
            showSystemMessages(notification);
        }

        // BIND_AUTO_CREATE creates the download service if it is not running; the connection is
        // released in onDestroy.
        bindService(new Intent(this, UPDownloadService.class), downloadConnection, BIND_AUTO_CREATE);

        initTitleBar();

        // Picks the secure-element service singleton by vendor code, compared case-insensitively;
        // unknown codes register nothing, and onDestroy repeats the same choice to remove the
        // listener.
        if (dataManager.hasSecureElement()) {
            String seType = dataManager.getSEInfo().getVendorCode();
            if ("02".equalsIgnoreCase(seType)) {
                com.unionpay.tsm.ese.samsung.SamsungSEService.getInstance(getApplicationContext())
                        .addListener(tsmListener);
            } else if ("03".equalsIgnoreCase(seType)) {
                com.unionpay.tsm.ese.zte.ZteSEService.getInstance(getApplicationContext()).addListener(tsmListener);
            } else if ("04".equalsIgnoreCase(seType)) {
                com.unionpay.tsm.ese.huawei.HuaweiSEService.getInstance(getApplicationContext())
                        .addListener(tsmListener);
            }
        }
    }

    // Reports a shortcut tap; the event id depends on how the shortcut opens its target.
    final void trackShortcutOpen(int position, UPAppInfo info) {
        int style = UPAppInfo.getStyle(info.getAppDest());
        String eventId = "_open_X";
        // Style 1 uses a suffix from the destination prefix and business code, falling back to
        // "_open_X" when there is none; styles 2, 3 and 5 map to fixed ids and any other style
        // keeps "_open_X". E.g. style 3 reports "_open_2" with the tapped position as parameter.
        switch (style) {
            case 1: {
                String suffix = com.unionpay.clientbase.EventTracker.getEventSuffix(info.getDestPrefix(),
                        info.getBussCode());
                if (suffix != null) {
                    eventId = "_open_" + suffix;
                }
                break;
            }
            case 2:
                eventId = "_open_1";
                break;
            case 3:
                eventId = "_open_2";
                break;
            case 5:
                eventId = "_open_6";
                break;
            default:
                break;
        }
        trackEvent(eventId, com.unionpay.clientbase.EventTracker.PARAM_POSITION,
                new Object[] { Integer.valueOf(position) });
    }

    final void startForResult(Intent intent) {
        startActivityForResult(intent, 1);
    }

    /**
     * Position follows menuKeys order: 0 push settings, 1 share, 2 feedback, 3 recommended apps, 4
     * help, 5 clear data, 6 about.
     */
    final void onMenuItemClick(int position) {
        switch (position) {
            case 0:
                startActivityWithTransition(new Intent(this, UPActivityPushSettings.class));
                break;

            case 1:
                // The share entry shows the menu panel, slides the overlay up and dims the main
                // panel, only from the hidden state; TO_HIDE marks the transition, during which
                // back presses are swallowed and this branch cannot start again.
                if (STATE_MENU_HIDE == panelState) {
                    panelState = STATE_MENU_TO_HIDE;
                    menuPanel.setVisibility(View.VISIBLE);
                    mainPanel.setVisibility(View.INVISIBLE);
                    overlayPanel.setVisibility(View.INVISIBLE);
                    mainPanel.startAnimation(fadeInAnim);
                    overlayPanel.startAnimation(slideInAnim);
                }
                break;

            case 2:
                startActivityWithTransition(new Intent(this, UPActivityFeedback.class));
                break;

            case 3:
                startActivityWithTransition(new Intent(this, UPActivityRecommendApps.class));
                break;

            case 4:
                // Records that help was visited before opening the help page, then replaces the
                // transition with a slide-in from the right.
                dataManager.setHelpVisited(true);
                openWebPage(dataManager.getUrl("help_url_new", true),
                        com.unionpay.utils.StringResources.getString("btn_help"), true, 2);
                overridePendingTransition(com.unionpay.utils.ResourceUtils.getIdentifier("slide_right_in", "anim"),
                        com.unionpay.utils.ResourceUtils.getIdentifier("anim_still", "anim"));
                break;

            case 5:
                // Asks for confirmation under dialog id 7; onItemSelected reacts to 7 by starting
                // the clear-data requests.
                showDialogWithMessage(7, null, com.unionpay.utils.StringResources.getString("text_clear_data"),
                        com.unionpay.utils.StringResources.getString("btn_ok"),
                        com.unionpay.utils.StringResources.getString("btn_cancel"));
                break;

            case 6: {
                Intent about = new Intent(this, UPActivityAbout.class);
                // Passes the cached update info, which may be null, with entrance 1, unlike the 2
                // used by the update notification.
                about.putExtra("update_info", updateInfo);
                about.putExtra("entrance", 1);
                startActivityWithTransition(about);
                break;
            }

            default:
                break;
        }
    }

    final void startForResultWithTransition(Intent intent) {
        startActivityForResultWithTransition(intent, 1);
    }

    /**
     * Clears the double-back-to-exit flag; the result is always false.
     */
    final boolean resetExitPending() {
        exitPending = false;
        return false;
    }

    /**
     * Expects a JSON array of objects with a "content" string each, e.g.
     * [{"content":"a"},{"content":"b"}] gives a two-row dialog. Null or empty input shows nothing;
     * any parse error, including a missing "content", is logged and no dialog appears, since the
     * dialog comes only after the whole array parses.
     */
    private void showSystemMessages(String notification) {
        if (!TextUtils.isEmpty(notification)) {
            JSONArray array;
            try {
                String[] msgArray;
                array = new JSONArray(notification);
                int N = array.length();
                msgArray = new String[N];
                for (int i = 0; i < N; i++) {
                    JSONObject jobject = array.getJSONObject(i);
                    msgArray[i] = jobject.getString("content");
                }

                String sysStr = com.unionpay.utils.StringResources.getString("sys_message");
                String okStr = com.unionpay.utils.StringResources.getString("btn_know");
                showListDialog(sysStr, msgArray, okStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLoadingViews();
        updateBadges();
        
        // When the update_shortcut flag is set, the list is re-read, handed to the adapter and the
        // grid redrawn; clearing the flag makes later resumes skip the reload.
        if (com.unionpay.utils.PrefUtils.getBoolean(this, "update_shortcut", false, 1)) {
            shortcuts = dataManager.getList("shortcuts");
            shortcutAdapter.setShortcuts(shortcuts);
            dragGrid.refresh();

            com.unionpay.utils.PrefUtils.putBoolean(this, "update_shortcut", false, 1);
        }
    }
    
    private void initLoadingViews() {
        // The right title button reads "my center" when a user is logged in and login otherwise;
        // onRefresh uses the same test to pick its target.
        if (dataManager.getUserData() != null) {
            setRightText(com.unionpay.utils.StringResources.getString("title_mycenter"));
        } else {
            setRightText(com.unionpay.utils.StringResources.getString("btn_login"));
        }
    }

    /**
     * Acts only from OPEN; in any other state the call does nothing, so repeated back presses
     * cannot restart the hide animation.
     */
    final void hideMenu() {
        if (STATE_MENU_OPEN == panelState) {
            panelState = STATE_MENU_TO_HIDE;
            mainPanel.setVisibility(View.INVISIBLE);
            overlayPanel.setVisibility(View.INVISIBLE);
            mainPanel.startAnimation(fadeOutAnim);
            overlayPanel.startAnimation(slideOutAnim);
        }
    }

    private void updateBadges() {
        // The badge shows when any condition holds: a logged-in user has new orders or messages,
        // no user is logged in but has_new_order is "1", or card info exists and has_iccard is
        // true (true when unset). Showing selects style -1, otherwise 0.
        boolean show = false;
        com.unionpay.data.UserData userData = dataManager.getUserData();
        if (userData != null && (0 != userData.getNewOrderCount() || userData.getNewMessageCount() != 0)) {
            show = true;
        }
        if (null == userData && "1".equals(com.unionpay.utils.PrefUtils.getString(this, "has_new_order")))
            show = true;
        if (dataManager.getCardInfo() != null
                && com.unionpay.utils.PrefUtils.getBoolean(this, "has_iccard", true, 1) == true)
            show = true;

        setRightButtonStyle(show ? -1 : 0);
    }

    /**
     * Reports download records only when upload_switch is "1" and the download_app list is
     * non-empty; IDs and download counts go in two parallel arrays in list order, and a successful
     * request 58 clears the list so the same records are not reported again.
     */
    private void initTitleBar() {
        String uploadSwitch = com.unionpay.utils.PrefUtils.getString(this, "upload_switch");
        if (!"1".equals(uploadSwitch)) {
            return;
        } else {
            BillStore<UPDownloadAppInfo> records = dataManager.getList("download_app");
            int length = records.size();
            if (length > 0) {
                Object[] array = records.toArray();
                String[] appIDs = new String[length];
                String[] downloadTimes = new String[length];
                for (int i = 0; i < length; i++) {
                    UPDownloadAppInfo info = (UPDownloadAppInfo) array[i];
                    appIDs[i] = info.getID();
                    downloadTimes[i] = info.getDownloadTimes();
                }
                com.unionpay.io.NetRequest request = UPMessageFactory.uploadInfoRequest("android", appIDs,
                        downloadTimes);
                requestData(58, request);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the app as no longer in the foreground before teardown.
        com.unionpay.utils.PrefUtils.putBoolean(this, "is_foreground", false, 1);

        if (messageListener != null) {
            messageCenter.removeListener(messageListener);
            messageListener = null;
        }

        // The binder is cleared before unbinding, and unbinding happens only when a binder was
        // set.
        if (serviceBinder != null) {
            serviceBinder = null;
            unbindService(downloadConnection);
        }

        if (dataManager.hasSecureElement()) {
            String seType = dataManager.getSEInfo().getVendorCode();
            if ("02".equalsIgnoreCase(seType)) {
                com.unionpay.tsm.ese.samsung.SamsungSEService.getInstance(getApplicationContext())
                        .removeListener(tsmListener);
            } else if ("03".equalsIgnoreCase(seType)) {
                com.unionpay.tsm.ese.zte.ZteSEService.getInstance(getApplicationContext())
                        .removeListener(tsmListener);
            } else if ("04".equalsIgnoreCase(seType)) {
                com.unionpay.tsm.ese.huawei.HuaweiSEService.getInstance(getApplicationContext())
                        .removeListener(tsmListener);
            }
        }

        com.unionpay.share.ShareManager.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the slider and is always consumed.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            toggleSlider();
            return true;
        }

        if (event.KEYCODE_BACK == keyCode) {
            // Back handling order: swallowed during a menu transition, closes an open menu, then
            // offers the key to the slider and the grid; only when none consumes it does the exit
            // check run.
            if (STATE_MENU_TO_HIDE == panelState) {
                return true;
            } else if (STATE_MENU_OPEN == panelState) {
                hideMenu();
                return true;
            } else if (sliderView.onKeyDown(keyCode, event) || dragGrid.onKeyDown(keyCode, event))
                return true;

            // the first back press only warns; a second one within a second exits
            if (!exitPending) {
                exitPending = true;
                showToastMessage(com.unionpay.utils.StringResources.getString("toast_exit"));
                // exitResetTask runs after 1000 ms; a second press before then finds exitPending
                // still set and exits.
                handler.postDelayed(exitResetTask, 1000L);
                return true;
            } else {
                // Releases these shared singletons before the default back handling runs.
                com.unionpay.clientbase.LocationManager.release();
                com.unionpay.data.AppDataManager.release();
                com.unionpay.data.LocalSettingsSync.release();
                
                return super.onKeyDown(keyCode, event);
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onRefresh() {
        // Ends any grid editing first, then opens login with type 1 when no user is logged in,
        // else the personal center.
        dragGrid.cancelEditing();
        if (null == dataManager.getUserData()) {
            Intent login = new Intent(UPActivityMain.this, UPActivityLogin.class);
            login.putExtra("type", 1);
            startActivity(login);
        } else
            startActivity(new Intent(UPActivityMain.this, UPActivityMyCenter.class));
    }

    @Override
    protected final void goBack() {
        // Ends grid editing before opening or closing the slider.
        dragGrid.cancelEditing();
        toggleSlider();
    }

    private void toggleSlider() {
        // Ignored while the slider is moving; sliderExpanded picks close or open.
        if (!sliderView.isSliding())
            if (sliderExpanded)
                sliderView.closeSlider();
            else
                sliderView.openSlider();
    }

    @Override
    protected final void handleResponseCode(com.unionpay.io.NetRequest request, String retCode, String retMsg) {
        int requestID = request.getRequestId();
        // Requests 58 and 29 return before the base handling and without dismissing a dialog, so
        // the user sees nothing for them; other requests go to the base class and then close the
        // progress dialog.
        if (requestID == 58) {
            return;
        } else if (requestID == 29) {
            return;
        }

        super.handleResponseCode(request, retCode, retMsg);
        dismissDialog();
    }

    private void loadShortcuts(JSONObject response) throws JSONException {
        // Replaces shortcutApps with one entry per element of "apps" and only then requests 48; a
        // JSONException here stops before 48, so local data is left as it was.
        JSONArray apps = response.getJSONArray("apps");
        shortcutApps.clear();
        for (int i = 0; i < apps.length(); i++) {
            String jsonStr = apps.getString(i);
            UPAppShortcut shortcut = new UPAppShortcut().initFromJsonString(jsonStr);
            shortcutApps.add(shortcut);
        }

        requestData(48, UPMessageFactory.remindUnbindRequest());
    }

    @Override
    protected final void onRequestSuccess(com.unionpay.io.NetRequest request, String response) {
        super.onRequestSuccess(request, response);
        try {
            JSONObject json = parseResponse(request, response);
            // A null parse result means nothing is handled here.
            if (json == null)
                return;

            switch (request.getRequestId()) {
                case 29:
                    String city = json.optString("city");
                    String cityStr = com.unionpay.utils.StringResources.getString("text_city_suffix");
                    // Appends the city suffix unless the city is empty or already ends with it,
                    // e.g. "X" becomes "X" plus the suffix, while a city already ending in the
                    // suffix is stored unchanged.
                    if (!TextUtils.isEmpty(city) && !city.endsWith(cityStr)) {
                        city = city + cityStr;
                    }
                    com.unionpay.utils.PrefUtils.putString(this, "plain_latLng", city, 1);
                    com.unionpay.utils.PrefUtils.putLong(this, "location_time", System.currentTimeMillis(), 1);
                    break;

                case 58:
                    // The upload succeeded, so the stored download records are dropped.
                    dataManager.clearList("download_app");
                    break;

                case 47:
                    loadShortcuts(json);
                    break;

                case 48: {
                    // Final clear-data step: wipes stored data, personal card data, the user, the
                    // session, three preference groups and caches, then refills shortcuts from
                    // shortcutApps, saves them and refreshes the grid, badge and title.
                    dataManager.clearData();
                    UPTSMDataEngine.getInstance(this).deleteAllPersonalData();
                    dataManager.setUserData(null);
                    sessionManager.clearSession();
                    com.unionpay.utils.PrefUtils.clearPrefs(this, 2);
                    com.unionpay.utils.PrefUtils.clearPrefs(this, 3);
                    com.unionpay.utils.PrefUtils.clearPrefs(this, 4);
                    com.unionpay.utils.CacheUtils.clearAll();

                    shortcuts.clear();
                    // The loop body is empty; its update clause adds each fetched shortcut in
                    // order.
                    for (Iterator iterator = shortcutApps.iterator(); iterator.hasNext(); shortcuts.add((UPAppShortcut) iterator
                            .next()));
                    dataManager.saveList("shortcuts", shortcuts);
                    shortcutAdapter.setShortcuts(shortcuts);
                    dragGrid.refresh();

                    updateBadges();
                    initLoadingViews();
                    dismissDialog();
                    showToastMessage(com.unionpay.utils.StringResources.getString("toast_clear_data_success"));
                    break;
                }

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are passed to requestWithKey with a fixed key.
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void onItemSelected(int position) {
        super.onItemSelected(position);
        switch (position) {
            // 7 is the clear-data confirmation id from onMenuItemClick; shows a progress message
            // and starts the chain of request 47 then 48.
            case 7: {
                String msg = com.unionpay.utils.StringResources.getString("tip_clear_data_process");
                showMessageDialog(msg);
                requestData(47, UPMessageFactory.shortcutsRequest("android"));
            }
                break;

            default:
                break;
        }
    }

    @Override
    protected final String getPageName() {
        return "HomeView";
    }
}
