/*
 * Base activity that the app's screens extend. It ties each screen to the process-wide data engine
 * and session manager, restores that data after the process is lost, and offers helpers for the
 * title bar, a set of loading, fail, empty and content views, dialogs, toasts, web pages, network
 * requests and TCAgent analytics. Title bar views and loading views are looked up on the first
 * call that needs them, so the subclass must have set a layout holding those ids before that call.
 * Replies that are not "00" pass through parseResponse and handleResponseCode, which show a toast
 * and, for session codes, a hold dialog whose code handleDialogConfirm answers by opening the
 * login page. The session listener and page tracking are registered in onResume and removed in
 * onPause.
 */
package com.unionpay.clientbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.unionpay.base.UPFileProvider;
import com.unionpay.data.UPDataEngine;
import com.unionpay.io.ExecuteTask;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.io.ResponseListener;
import com.unionpay.io.StreamListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPNumButton;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so each screen subclass brings its own layout; as a LifecycleListener it is added to
 * the session manager while resumed and removed on pause.
 */
public abstract class UPActivityBase extends Activity implements LifecycleListener
{
    private InputMethodManager inputMethodManager;

    /**
     * Shared singletons taken from the application context in onCreate; they are null before
     * onCreate runs.
     */
    public UPDataEngine dataManager;

    public SessionManager sessionManager;

    boolean backEnabled = true;

    /**
     * Request code of the dialog opened last: the caller's code for message and view dialogs, -1
     * for list dialogs, 1 for showViewDialog, -8999 or -9000 for session dialogs;
     * showMessageDialog leaves it unchanged.
     */
    protected int pendingRequestCode;

    /**
     * Read once from the "activity_hold" launch extra; while true the back key is swallowed and
     * goBack does nothing.
     */
    private boolean holdActivity = false;

    /**
     * Replaced by every dialog helper except the session ones; dismissDialog closes it and clears
     * the reference.
     */
    Dialog normalDialog;

    /**
     * Used only for the session-code dialogs; dismissDialog does not touch it, so a hold dialog
     * stays up when another dialog opens.
     */
    Dialog holdDialog;

    private View loadingView;

    private View failView;

    private View contentView;

    private View loadingContainer;

    private View emptyView;

    private View nullView;

    Toast toast;

    View titlePopupView;

    private UPTextView titleText;

    private ImageView titleImage;
    
    private UPButton leftButton;
    
    private UPNumButton rightButton;
    
    private ImageView leftImage;
    
    private ImageView rightImage;
    
    private UPTextView emptyText;
    
    private ImageView emptyImage;
    
    private UPTextView titlePopupText;
    
    private ImageView titlePopupClose;
    
    private UPTextView loadingTipText;
    
    /**
     * Time of the last ACTION_DOWN in milliseconds; 0 until the first touch.
     */
    private long lastTouchTime;
    
    /**
     * One shared click listener for all four title bar views, so it has to tell them apart by the
     * view it is given.
     */
    private View.OnClickListener titleBarClickListener = new TitleBarClickListener(this);

    private DialogConfirmCallback dialogConfirmListener = new DialogConfirmListener(this);
    
    private DialogCancelCallback dialogCancelListener = new DialogCancelListener(this);

    /**
     * Handlers hold this activity so that network results come back to it; sendRequest and
     * sendSecureRequest pass them on.
     */
    public ResponseListener netCallback = new NetResponseHandler(this);

    protected StreamListener streamCallback = new StreamResponseHandler(this);
    
    /**
     * Static hook with no body here.
     */
    protected static void onPreInit()
    {}

    /**
     * Shared by all message dialogs: isHoldDialog picks which field stores the new dialog, and
     * nothing else about the dialog differs.
     */
    private void showDialogInternal(int requestCode, CharSequence title, CharSequence message,
            CharSequence positiveButton, CharSequence negativeButton, boolean isHoldDialog)
    {
        // Only one normal dialog is kept at a time, and none is built for an activity that is
        // already finishing.
        dismissDialog();
        if (isFinishing())
        {
            return;
        }
        // Recorded before the dialog is shown, so it is already set when a button is chosen.
        pendingRequestCode = requestCode;
        if (!isHoldDialog)
        {
            normalDialog = new MessageDialog(this, title, message, positiveButton, negativeButton,
                    dialogConfirmListener);
            normalDialog.show();
        }
        else
        {
        	holdDialog = new MessageDialog(this, title, message, positiveButton, negativeButton,
                    dialogConfirmListener);
        	holdDialog.show();
        }
    }

    // Opens the login page when the relogin dialog is confirmed
    static void handleDialogConfirm(UPActivityBase activity, int requestCode)
    {
        // Only -8999, the relogin code set in handleResponseCode, leads anywhere; any other code
        // does nothing. The login type comes from getLoginType (1 unless overridden), and 106 is
        // the request code the login result will carry.
        switch (requestCode)
        {
            case -8999:
            {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.unionpay.activity.UPActivityLogin");
                intent.putExtra("type", activity.getLoginType());
                activity.startActivityForResult(intent, 106);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called from onCreate when a state bundle exists and again from onRestoreInstanceState, so
     * the base-url check runs each time and a second restore happens only if the base URL is still
     * null.
     */
    private void restoreData(Bundle savedInstanceState)
    {
        UPLog.e("loadData:" + this);
        // The shared data is lost with the process when it has no base address any more.
        if (dataManager.getBaseUrl() == null)
        {
            UPLog.e("needRestore:" + this);
            // "info" must match the key written in onSaveInstanceState. A missing bundle skips
            // the restore.
            Bundle extra = savedInstanceState.getBundle("info");
            if (extra != null)
            {
                dataManager.restoreFromBundle(extra);
            }
        }
    }
    
    /**
     * The layout must supply btn_left and btn_right, since both are configured here before the
     * null checks further down; titleText being non-null afterwards is what the title setters use
     * to skip this step.
     */
    private void initTitleBar()
    {
        titleText = (UPTextView) findViewById(ResourceUtils.getResourceId("text_title", "id"));
        titleImage = (ImageView) findViewById(ResourceUtils.getResourceId("img_title", "id"));
        
        leftButton = (UPButton) findViewById(ResourceUtils.getResourceId("btn_left", "id"));
        leftButton.setGravity(Gravity.CENTER);
        leftImage = (ImageView) findViewById(ResourceUtils.getResourceId("img_left", "id"));
        
        rightButton = (UPNumButton) findViewById(ResourceUtils.getResourceId("btn_right", "id"));
        // Styles the right button as a text button with a count badge and a dot background, all
        // taken from named resources.
        rightButton.setBackgroundRes(ResourceUtils.getResourceId("btn_title_right", "drawable"));
        rightButton.setTextColor(getResources().getColorStateList(
                ResourceUtils.getResourceId("title_btn_selector", "color")));
        rightButton.setTextSize(getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("font_size_12", "dimen")));
        rightButton.setBadgeTextSize(getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("font_size_10", "dimen")));
        rightButton.setMinimumEms();
        rightButton.setBadgeTextColor(getResources().getColor(ResourceUtils.getResourceId("white", "color")));
        rightButton.setBadgeBackground(getResources().getDrawable(
                ResourceUtils.getResourceId("bg_msg_count", "drawable")));
        rightButton.setDotBackground(getResources().getDrawable(
                ResourceUtils.getResourceId("bg_msg_count1", "drawable")));
        // The text area is stretched to the full button height so the label stays centred
        // vertically.
        RelativeLayout.LayoutParams layoutParams = rightButton.getTextLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rightButton.setTextLayoutParams(layoutParams);
        rightImage = (ImageView) findViewById(ResourceUtils.getResourceId("img_right", "id"));
        
        // Image and text variants on each side share one listener; the setters below show only one
        // of each pair at a time.
        if (leftButton != null)
        {
        	leftButton.setOnClickListener(titleBarClickListener);
        }
        if (leftImage != null)
        {
        	leftImage.setOnClickListener(titleBarClickListener);
        }
        if (rightButton != null)
        {
        	rightButton.setOnClickListener(titleBarClickListener);
        }
        if (rightImage!= null)
        {
        	rightImage.setOnClickListener(titleBarClickListener);
        }
    }

    /**
     * Every view id looked up here must exist in the layout, because the show* methods use all of
     * them without null checks.
     */
    private void initLoadingViews()
    {
        loadingContainer = findViewById(ResourceUtils.getResourceId("view_loading_container", "id"));
        loadingView = findViewById(ResourceUtils.getResourceId("view_loading", "id"));
        nullView = findViewById(ResourceUtils.getResourceId("view_loading_null", "id"));
        failView = findViewById(ResourceUtils.getResourceId("view_loading_fail", "id"));
        contentView = findViewById(ResourceUtils.getResourceId("view_content_container", "id"));
        // Tapping the fail view runs RetryClickListener for this activity.
        failView.setOnClickListener(new RetryClickListener(this));
        emptyView = findViewById(ResourceUtils.getResourceId("view_empty", "id"));
        emptyText = (UPTextView) findViewById(ResourceUtils.getResourceId("text_empty", "id"));
        emptyImage = (ImageView) findViewById(ResourceUtils.getResourceId("img_empty", "id"));
        loadingTipText = (UPTextView) findViewById(ResourceUtils.getResourceId("tv_loading_tip", "id"));
    }

    /**
     * Shows the container with only the null view inside, and no spinner; showLoadingIndicator is
     * the variant that shows loadingView.
     */
    public final void showLoading()
    {
        if (loadingView == null)
        {
            initLoadingViews();
        }
        loadingContainer.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        nullView.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0, the default from getTransitionType, matches no case and leaves the system animation
     * in place.
     */
    public final void applyExitTransition()
    {
        switch (getTransitionType())
        {
            case 1:
                overridePendingTransition(ResourceUtils.getResourceId("slide_left_in", "anim"),
                        ResourceUtils.getResourceId("slide_right_out", "anim"));
                break;
            case 2:
                overridePendingTransition(ResourceUtils.getResourceId("anim_still", "anim"),
                        ResourceUtils.getResourceId("slide_right_out", "anim"));
                break;
        }
    }

    public final void disableBackKey()
    {
        backEnabled = false;
    }

    @Override
    public boolean isSessionAware()
    {
        return true;
    }

    /**
     * Passed as the "type" extra when handleDialogConfirm opens the login page.
     */
    @Override
    public int getLoginType()
    {
        return 1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Key code 4 is KeyEvent.KEYCODE_BACK; both the down and the up event are consumed, so a
        // hold activity never receives a back press.
        if (((holdActivity) && (event.getKeyCode() == 4)))
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        // Only the class with exactly this name is skipped; every other subclass goes through the
        // tap check.
        if (!"com.unionpay.cordova.UPActivityWeb".equals(getClass().getName()))
        {
            switch (motionevent.getAction())
            {
                default:
                    break;
                    
                // ACTION_DOWN (0) stamps the time of the press.
                case 0:
                    lastTouchTime = System.currentTimeMillis();
                    break;

                // ACTION_UP (1) counts only when a press was recorded; for example, a down at t
                // and an up at t+150 ms passes the 200 ms check, while an up at t+250 ms does not.
                case 1:
                    if (0L != this.lastTouchTime)
                    {
                        if (200L > System.currentTimeMillis() - this.lastTouchTime)
                        {
                            View focusView = getCurrentFocus();

                            if (focusView != null)
                            {
                                if ((focusView instanceof EditText)
                                        || (focusView instanceof UPEditText))
                                {
                                    int x = (int) motionevent.getX();
                                    int y = (int) motionevent.getY();
                                    int[] location = { 0, 0 };
                                    focusView.getLocationInWindow(location);
                                    int top = location[1];
                                    int bottom = location[1] + focusView.getHeight();
                                    int left = location[0];
                                    int right = location[0] + focusView.getWidth();
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // Every path reaches this call, so the normal touch dispatch still happens.
        return super.dispatchTouchEvent(motionevent);
    }

    // 定义页面进出时的动画
    protected int getTransitionType()
    {
        // 0 keeps the system transition; a subclass returns 1 or 2 to choose one of the animation
        // pairs in applyExitTransition.
        return 0;
    }

    @Override
    public void finish()
    {
        // The transition is applied right after the finish request so that it replaces the
        // animation for this close.
        super.finish();
        applyExitTransition();
    }

    protected void goBack()
    {
        // Hold activities cannot be closed through this path.
        if (holdActivity)
        {
            return;
        }
        finish();
    }

    /**
     * Page 1 opens UPActivityMain and page 2 opens UPActivityAllApp; CLEAR_TOP with SINGLE_TOP
     * brings an existing instance forward and drops the activities above it.
     */
    public final void returnToPage(int page)
    {
        switch (page)
        {
            case 1:
            {
                Intent intent = new Intent();
                intent.setClassName(this, "com.unionpay.activity.UPActivityMain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case 2:
            {
                Intent intent = new Intent();
                intent.setClassName(this, "com.unionpay.activity.life.UPActivityAllApp");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
        // Runs for every page value, so an unknown page just closes this screen.
        finish();
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    public final void logEvent(String event)
    {
        // Null keys and values make trackEvent send the plain event without a map.
        trackEvent(event, (String[]) null, (Object[]) null);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        applyExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The managers are set before restoreData, because restoreData reads dataManager.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dataManager = UPDataEngine.getInstance(getApplicationContext());
        sessionManager = SessionManager.getInstance(getApplicationContext());
        if (savedInstanceState != null)
        {
            restoreData(savedInstanceState);
        }
        // Marks the app as in the foreground in preferences every time an activity is created.
        UpPreferences.putBoolean(this, "is_foreground", true, 1);
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra counts as false, so holdActivity stays false.
            holdActivity = intent.getBooleanExtra("activity_hold", false);
        }
    }

    @Override
    protected void onDestroy()
    {
        // clearUserData only posts a runnable, so that work runs after this method returns;
        // holdDialog is dropped here without being dismissed.
        clearUserData();
        dismissDialog();
        holdDialog = null;
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    protected void onItemSelected(int position)
    {}

    @SuppressWarnings("unused")
    protected void onItemViewSelected(int position, View view)
    {}

    /** The negative button of the dialog with this request code was chosen. */
    @SuppressWarnings("unused")
    protected void onCancelButton(int id)
    {}

    protected void onLoaded()
    {}

    @Override
    protected void onPause()
    {
        super.onPause();
        // Mirrors onResume, so the listener and the page timer are active only while the screen is
        // resumed.
        sessionManager.removeListener(this);
        trackPageEnd(getPageName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        restoreData(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sessionManager.addListener(this);
        // trackPageStart skips empty names, so a subclass can turn off page tracking by returning
        // an empty getPageName.
        trackPageStart(getPageName());
    }

    protected void onRefresh()
    {}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        UPLog.d("saveData:" + this);
        // Written under "info", the key restoreData reads after the process is rebuilt.
        outState.putBundle("info", dataManager.toBundle());
    }

    /**
     * The platform title setters have no effect here; the title bar shows what setTitleText or
     * setTitleImage put in it.
     */
    @Override
    @Deprecated
    public void setTitle(int resId)
    {}

    @Override
    @Deprecated
    public void setTitle(CharSequence title)
    {}

    @Override
    @Deprecated
    public void setTitleColor(int color)
    {}

    public void showDialogWithButtons(int requestCode, CharSequence message, CharSequence positiveButton,
            CharSequence negativeButton)
    {
        // A null title gives a message dialog with no title.
        showDialogWithMessage(requestCode, null, message, positiveButton, negativeButton);
    }

    protected final void showListDialog(CharSequence title,
            String[] listItems, CharSequence negativeButton)
    {
        dismissDialog();
        if (isFinishing())
        {
            return;
        }
        // List dialogs record -1 and get no cancel listener, unlike showDialogWithView.
        pendingRequestCode = -1;
        normalDialog = new ListDialog(this, title, listItems, negativeButton, dialogConfirmListener);
        normalDialog.show();
    }

    protected final void setTitlePopup(String title, int color)
    {
        // Views are looked up once; later calls only change the text, style, icon and background
        // colour.
        if (titlePopupView == null)
        {
            titlePopupView = findViewById(ResourceUtils.getResourceId("title_popup", "id"));
            titlePopupView.setOnClickListener(new TitlePopupClickListener(this));
            titlePopupText = (UPTextView)findViewById(ResourceUtils.getResourceId("text_title_popup", "id"));
            titlePopupClose = (ImageView) findViewById(ResourceUtils.getResourceId("btn_title_popup_close", "id"));
            titlePopupClose.setOnClickListener(new TitlePopupCloseListener(this));
        }
        titlePopupText.setText(title);
        // Style and close icon use fixed numeric resource ids, not ResourceUtils lookups like the
        // rest of the class.
        titlePopupText.setTextAppearance(this, 2131492907);
        titlePopupClose.setImageResource(2130837655);
        titlePopupView.setBackgroundColor(color);
    }

    public final void dismissDialog()
    {
        // Clears normalDialog whether or not it was showing; holdDialog is left alone.
        if (normalDialog != null && normalDialog.isShowing())
        {
            normalDialog.dismiss();
            normalDialog = null;
        }
        normalDialog = null;
    }
    
    protected void setLeftImagePlaceholder(int imageLeftDefaultId)
    {
    }
    
    public final void clearUserData()
    {
        // Posted to the UI thread, so it is safe to call from network callbacks; onDestroy and the
        // relogin path in handleResponseCode both use it.
        runOnUiThread(new ClearUserRunnable(this));
    }

    public final void requestWithKey(NetRequest tRequest, String key)
    {
        // Turns a local error key into a message and handles it like a server code; for example
        // "10001" matches no special case in handleResponseCode, so it only shows a toast.
        handleResponseCode(tRequest, key, ErrorMessages.getErrorMessage(key));
    }

    protected void onRequestSuccess(NetRequest tRequest, String response)
    {
    }

    protected void handleResponseCode(NetRequest tRequest, String respCode, String msg)
    {
    	// The toast is shown for every code, including ones that also open a dialog.
    	showToastMessage(msg);
    	// Codes "99" and "90" drop the stored user and session before the relogin dialog; its
    	// negative text is empty, and confirming it opens the login page through
    	// handleDialogConfirm (code -8999).
    	if ("99".equals(respCode) || "90".equals(respCode))
        {
            dataManager.setUserInfo(null);
            sessionManager.clearSession();
            clearUserData();
            // need relogin
            showDialogInternal(-8999, null, msg, LocalStrings.getString("btn_relogin"), "", true);
        }
        else if ("05".equals(respCode))
        {
            // Code "05" gets a hold dialog with a single OK button, code -9000, which
            // handleDialogConfirm does nothing with.
            showDialogInternal(-9000, null, msg, LocalStrings.getString("btn_ok"), "", true);
        }
    }

    public final void requestData(int code, String reqType)
    {
        // A POST to the server URL from UPMessageFactory, with "0" as the secure argument.
        sendRequestByCode(code, UPMessageFactory.getServerURL(), "POST", "0", reqType);
    }

    public final void sendRequest(NetRequest requestInfo, String ip, String method,
            String secure, String params)
    {
        // Wraps the request so that the reply reaches netCallback together with the request it
        // belongs to.
        RequestCallback netCallback = new RequestCallback(requestInfo, this.netCallback);
        try
        {
            // The current session id is added as a fifth argument after the caller's four values.
            HttpClient.execute(netCallback, new String[] { ip, method, secure, params, dataManager.getSessionId() });
        }
        catch (IOException e)
        {
            // A failure to start the request is reported as local key "10001" instead of being
            // thrown.
            requestWithKey(requestInfo, "10001");
        }
    }

    public final void sendRequestByCode(int reqCode, String ip, String method, String secure,
            String params)
    {
        sendRequest(new NetRequest(reqCode), ip, method, secure, params);
    }

    public final void sendSecureRequest(NetRequest tRequest, String method, String params)
    {
        // The true flag and both handlers go to ExecuteTask; streamCallback is used only on this
        // path.
        ExecuteTask exeTask = new ExecuteTask(tRequest, true, this.netCallback, this.streamCallback);
        try
        {
            HttpClient.execute(exeTask, new String[] { method, params });
        }
        catch (IOException e)
        {
            requestWithKey(tRequest, "10001");
        }
    }

    public final void openWebPage(String url, String title, boolean hasToolBar)
    {
        openWebPageWithType(url, title, hasToolBar, 0);
    }

    public final void openWebPageWithTitle(String url, String title)
    {
        openWebPage(url, title, true);
    }

    public void openWebPageWithType(String url, String title, boolean hasToolBar, int type)
    {
        // last_native_is_login is true only when this activity is the login activity, compared by
        // class name ignoring case.
        startWebActivity(url, title, hasToolBar, true, type, "com.unionpay.activity.UPActivityLogin"
                .equalsIgnoreCase(getClass().getName()));
    }

    public final void startWebActivity(String url, String title, boolean canRefresh,
            boolean hasTitleBar, int type, boolean showLogin)
    {
        Intent intent = new Intent().setClassName(this, "com.unionpay.cordova.UPActivityWeb");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // canRefresh ends up as the "toolbar" extra, and hasTitleBar as "titlebar", each as "yes"
        // or "no".
        intent.putExtra("toolbar", canRefresh ? "yes" : "no");
        intent.putExtra("titlebar", hasTitleBar ? "yes" : "no");
        intent.putExtra("activityType", type);
        intent.putExtra("last_native_is_login", showLogin);
        startActivity(intent);
    }

    public final void openWebPageNoTitle(String url, String title)
    {
        // Opens the page with neither a toolbar nor a title bar.
        startWebActivity(url, title, false, false, 0,
                "com.unionpay.activity.UPActivityLogin".equalsIgnoreCase(getClass().getName()));
    }

    /**
     * Expects the file in the app's files directory, where copyAssetToFile puts it. A return of
     * true means only that the install screen was started with request code 999; the method does
     * not look at the file.
     */
    protected final boolean installApk(String apkName)
    {
        boolean installSuccess = false;
        String dirPath = getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(dirPath))
        {
            String filePath = dirPath + File.separator + apkName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 the installer refuses a file: link; it is let read the copy as content.
            intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? UPFileProvider.getUri(this, apkName) : Uri.parse("file:" + filePath),
                    "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI given to it on API 24 and
            // above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 999);
            installSuccess = true;
        }
        return installSuccess;
    }

    public final void openWebPageUrl(String url)
    {
        openWebPage(url, null, true);
    }

    protected final JSONObject parseResponse(NetRequest requestInfo, String responseJson)
            throws JSONException
    {
        // Throws JSONException when "resp" is missing, or when "msg" is missing on a code other
        // than "00".
        JSONObject response = new JSONObject(responseJson);
        JSONObject params = null;
        String respCode = response.getString("resp");
        
        if ("00".equals(respCode))
        {
            params = response.getJSONObject("params");
        }
        else
        {
            String msg = response.getString("msg");
            handleResponseCode(requestInfo, respCode, msg);

        }

        // Null for every code other than "00", after handleResponseCode has dealt with it.
        return params;
    }

    /**
     * Copies an asset byte for byte into the files directory under the same name, which is where
     * installApk looks for it.
     */
    protected final boolean copyAssetToFile(String fileName)
    {
        InputStream istream = null;
        FileOutputStream ostream = null;
        try
        {
            try
            {
                istream = getAssets().open(fileName);
                // Opened private, since the platform refuses world-readable modes to apps of target
                // SDK 24 on, then made readable so that the package installer can open it.
                ostream = openFileOutput(fileName, Context.MODE_PRIVATE);
                // Called after openFileOutput has created the file, so there is a file to make
                // readable.
                new File(getFilesDir(), fileName).setReadable(true, false);
                byte[] buffer = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
                for (int length = 0; (length = istream.read(buffer)) > 0;)
                    ostream.write(buffer, 0, length);
                // The finally block still runs after this return, closing the output stream first
                // and then the input stream.
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        finally
        {
            if (ostream != null)
            {
                try
                {
                    ostream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (istream != null)
            {
                try
                {
                    istream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setLeftImage(Drawable drawable)
    {
        // A null titleText means the title bar has not been looked up yet.
        if (titleText == null)
        {
            initTitleBar();
        }
        // The left image and left text replace each other: showing one hides the other.
        if (leftImage != null)
        {
            leftImage.setImageDrawable(drawable);
            leftImage.setVisibility(View.VISIBLE);
            if (leftButton != null)
            {
            	leftButton.setVisibility(View.GONE);
            }
        }
    }

    public final void setLeftText(CharSequence text)
    {
        if (titleText == null)
        {
            initTitleBar();
        }
        if (leftButton != null)
        {
        	// Two spaces are put in front of the text, so "Back" is shown as "  Back".
        	leftButton.setText("  " + text);
            leftButton.setVisibility(View.VISIBLE);
            if (leftImage != null)
            {
                leftImage.setVisibility(View.GONE);
            }
        }
    }

    public final void setRightButtonStyle(int type)
    {
        if (titleText == null)
        {
            initTitleBar();
        }
        if (rightButton != null)
        {
            // The value is passed on as the badge count.
            rightButton.setBadgeCount(type);
        }
        
    }

    public final void setRightEnabled(boolean enabled)
    {
        // No lookup happens here, so before any other title setter has run both fields are null
        // and the call has no effect.
        if (rightImage != null)
        {
            rightImage.setEnabled(enabled);
        }
        if (rightButton != null)
        {
            rightButton.setEnabled(enabled);
        }
    }

    public final void setRightText(CharSequence text)
    {
        if (titleText == null)
        {
            initTitleBar();
        }
        if (rightButton != null)
        {
            rightButton.setText(text);
            rightButton.setVisibility(View.VISIBLE);
            if (rightImage != null)
            {
                rightImage.setVisibility(View.GONE);
            }
        }
    }

    public final void setTitleImage(Drawable drawable)
    {
        if (titleText == null)
        {
            initTitleBar();
        }
        // The title image and title text replace each other, like the side buttons.
        titleText.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setImageDrawable(drawable);
    }

    public final void setTitleText(CharSequence text)
    {
        if (titleText == null)
        {
            initTitleBar();
        }
        titleText.setText(text);
        titleText.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
    }

    protected void showContent()
    {
        if (loadingView == null)
        {
            initLoadingViews();
        }
        // INVISIBLE, not GONE, so the container still takes up its layout space while the content
        // shows.
        loadingContainer.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
    }

    public void showConfirmDialog(int code, CharSequence msg)
    {
        showDialogWithButtons(code, msg, LocalStrings.getString("btn_ok"),
                LocalStrings.getString("btn_cancel"));
    }

    public void showDialogWithMessage(int requestCode, CharSequence title, CharSequence message,
            CharSequence positiveButton, CharSequence negativeButton)
    {
        showDialogInternal(requestCode, title, message, positiveButton, negativeButton, false);
    }

    /**
     * The only dialog helper that also passes dialogCancelListener.
     */
    public final void showDialogWithView(int reqeustCode, CharSequence title, View innerView,
            CharSequence positiveButton, CharSequence negativeButton)
    {
        dismissDialog();
        if (isFinishing())
        {
            return;
        }
        pendingRequestCode = reqeustCode;
        normalDialog = new MessageDialog(this, title, innerView, positiveButton,
                negativeButton, dialogConfirmListener, dialogCancelListener);
        normalDialog.show();
    }

    public final void showErrorView()
    {
        // Same as showFailView.
        showFailView();
    }

    public final void showFailView()
    {
        if (loadingView == null)
        {
            initLoadingViews();
        }
        loadingContainer.setVisibility(View.VISIBLE);
        failView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
    }

    protected final void showLoadingError(int imageResId, String tip)
    {
        // The drawable is resolved before the views are touched, so a bad resource id throws
        // before any visibility changes.
        Drawable image = getResources().getDrawable(imageResId);
        if (loadingView == null)
        {
            initLoadingViews();
        }
        loadingContainer.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        nullView.setVisibility(View.GONE);
        emptyText.setText(tip);
        emptyImage.setImageDrawable(image);
    }

    public final void showLoadingIndicator()
    {
        if (loadingView == null)
        {
            initLoadingViews();
        }
        loadingContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
    }

    protected final void showLoadingWithText(String tip)
    {
        if (loadingView == null)
        {
            initLoadingViews();
        }
        // Same states as showLoadingIndicator, plus the tip text.
        loadingTipText.setText(tip);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
    }

    public final void showMessage(String text)
    {
        // Posted to the UI thread through ToastRunnable; showToastMessage uses MessageRunnable in
        // the same way.
        runOnUiThread(new ToastRunnable(this, text));
    }

    public final void showMessageDialog(CharSequence message)
    {
        dismissDialog();
        if (isFinishing())
        {
            return;
        }
        // pendingRequestCode keeps whatever value the previous dialog set.
        normalDialog = new MessageDialog(this, message);
        normalDialog.show();
    }

    public final void showToastMessage(String text)
    {
        runOnUiThread(new MessageRunnable(this, text));
    }

    public final void showViewDialog(CharSequence title, View innerView,
            CharSequence positiveButton, CharSequence negativeButton)
    {
        // Fixed request code 1.
        showDialogWithView(1, title, innerView, positiveButton, negativeButton);
    }

    public final void startPageSlide(Intent intent)
    {
        startActivity(intent);
        // The new page slides in while the current one stays still.
        overridePendingTransition(ResourceUtils.getResourceId("slide_right_in", "anim"),
                ResourceUtils.getResourceId("anim_still", "anim"));
    }

    public final void startPageWithEntrance(Intent intent, int entrance)
    {
        intent.putExtra("entrance", entrance);
        startActivity(intent);
    }

    public final void trackEvent(String eventName, String[] params, Object[] label)
    {
        UPLog.d("onTCEvent", "event:" + eventName + ", keys:" + Arrays.toString(params)
                + ", values:" + Arrays.toString(label));
        // Keys or values that are null send a plain event; otherwise the two arrays must be the
        // same length and hold at most 10 entries, so keys {"a","b"} with values {1} throw
        // IllegalArgumentException.
        if ((params == null) || (label == null))
        {
            TCAgent.onEvent(getApplicationContext(), eventName);
        }
        else
        {
            if (params.length != label.length || params.length > 10)
            {
                throw new IllegalArgumentException();
            }
            HashMap<String, Object> eventMap = new HashMap<String, Object>();
            for (int i = 0; i < params.length; ++i)
                eventMap.put(params[i], label[i]);
            // The event name is sent as both the event id and its label, together with the
            // key/value map.
            TCAgent.onEvent(getApplicationContext(), eventName, eventName, eventMap);
        }
    }

    protected String getPageName()
    {
        // Defaults to the simple class name; an empty name turns off page tracking in
        // trackPageStart and trackPageEnd.
        return getClass().getSimpleName();
    }

    protected final void trackPageEnd(String pageName)
    {
        if (!TextUtils.isEmpty(pageName))
        {
            UPLog.d("onPageEnd", "page:" + pageName);
            TCAgent.onPageEnd(this, pageName);
        }
    }

    protected final void trackPageStart(String pageName)
    {
        if (!TextUtils.isEmpty(pageName))
        {
            UPLog.d("onPageStart", "page:" + pageName);
            TCAgent.onPageStart(this, pageName);
        }
    }
    
    protected final boolean isHoldActivity()
    {
        return holdActivity;
    }
}
