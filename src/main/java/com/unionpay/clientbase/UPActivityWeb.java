/*
 * Activity that hosts a Cordova web view and serves as its CordovaInterface. onCreate configures
 * the page from the launching intent's extras: url, title, toolbar, titlebar, loading, waiting and
 * activityType. Lifecycle, key and intent callbacks are forwarded to the web view. Dialog results,
 * payment outcomes and activity results go back to the plugin registered for each; the dialog
 * plugin is cleared after one callback. pageState is 0 until the first resume, 1 after it and 2
 * once closing. keepTimersFlag and savedFlag together decide whether the web view keeps its timers
 * across pause and resume.
 */
package com.unionpay.clientbase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityWeb extends UPActivityPayPlugin implements CordovaInterface
{
    boolean loadingEnabled;
    private boolean lastNativeIsLogin;
    CordovaWebView webView;
    private CordovaWebViewClient webViewClient;
    /**
     * Shared by every instance; onCreate creates it lazily, once, under the class lock, and then
     * hands it to each web view's plugin manager.
     */
    private static UPAbilityChecker abilityChecker = null;

    /**
     * Cached pool returned to Cordova plugins through getThreadPool.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Read from the "activityType" extra (default 0) at the end of onCreate and reported as the
     * transition type.
     */
    private int activityType;
    /**
     * 0 = not yet resumed, 1 = resumed at least once, 2 = closing; onPause skips handlePause in
     * state 2.
     */
    private int pageState;
    /**
     * Plugin that receives the next onActivityResult; its class name is saved as "callbackClass"
     * so it can be found again after the activity is recreated.
     */
    private CordovaPlugin resultPlugin;
    /**
     * One-shot receiver of the next dialog confirm or cancel; cleared as soon as it is notified.
     */
    private UPCordovaPlugin alertCallbackPlugin;
    /**
     * Receives payment success, failure and cancel; unlike the alert plugin it is not cleared
     * after a callback.
     */
    private UPWebPayPlugin payPlugin;
    /**
     * Passed to handlePause and handleResume; set false while a plugin-started activity runs.
     */
    private boolean keepTimersFlag;
    /**
     * Snapshot of keepTimersFlag taken in startActivityForResult and restored on the following
     * resume.
     */
    private boolean savedFlag;
    /**
     * Plugin class name restored from saved state, used to look the result plugin up when
     * resultPlugin is null.
     */
    private String callbackClass;

    View prevButton;
    View nextButton;
    View refreshButton;
    View loadingIcon;

    private View titleContainer;
    private View bottomContainer;
    
    public UPActivityWeb(){
    	super();
    	this.activityType = 0;
        this.pageState = 0;
        this.resultPlugin = null;
        this.alertCallbackPlugin = null;
        this.payPlugin = null;
        this.keepTimersFlag = true;
        this.loadingEnabled = true;
        this.lastNativeIsLogin = false;
    }

    // Switches the toolbar between the loading indicator and the refresh/navigation buttons
    static void updateLoadingState(UPActivityWeb web, boolean loading)
    {
        if (loading)
        {
            web.refreshButton.setVisibility(View.GONE);
            web.loadingIcon.setVisibility(View.VISIBLE);
            web.prevButton.setEnabled(false);
            web.nextButton.setEnabled(false);
        }
        else
        {
            web.refreshButton.setVisibility(View.VISIBLE);
            web.loadingIcon.setVisibility(View.GONE);
            web.prevButton.setEnabled(web.webView.canGoBack());
            web.nextButton.setEnabled(web.webView.canGoForward());
        }
    }

    /**
     * Only the exact, case-sensitive string "yes" shows a bar; null or any other value hides it.
     * onCreate's extras, by contrast, are compared ignoring case.
     */
    public final void setBarVisibility(String paramString1, String paramString2)
    {
        this.titleContainer.setVisibility("yes".equals(paramString1) ? View.VISIBLE : View.GONE);
        this.bottomContainer.setVisibility(!"yes".equals(paramString2) ? View.GONE : View.VISIBLE);
    }

    private void sendMessageToWeb(String extraMessage, Object extraData){
    	if (this.webView != null)
            this.webView.postMessage(extraMessage, extraData);
    }
    /**
     * Setting state 2 first makes the following onPause skip handlePause; super.finish is called
     * directly rather than this class's finish path.
     */
    private void closeActivity(){
    	this.pageState = 2;
        super.finish();
    }

    /**
     * Finishes and then plays the exit transition chosen by getTransitionType.
     */
    @Override
    protected final void goBack()
    {
    	finish();
        applyExitTransition();
    }

    /**
     * The plugin is notified only once; a later dialog not opened through showCordovaAlert does
     * not reach it.
     */
    @Override
    protected final void onItemSelected(int paramInt)
    {
    	super.onItemSelected(paramInt);
        if (this.alertCallbackPlugin != null)
        {
        	this.alertCallbackPlugin.onAlertConfirmed(paramInt);
            this.alertCallbackPlugin = null;
        }
    }

    @Override
    @Deprecated
    protected final void showDialogWithMessage(int paramInt, CharSequence paramCharSequence)
    {
        super.showDialogWithMessage(paramInt, paramCharSequence);
    }

    @Override
    @Deprecated
    protected final void showDialogWithMessage(int paramInt, CharSequence paramCharSequence1,
                                               CharSequence paramCharSequence2,
                                               CharSequence paramCharSequence3)
    {
        super.showDialogWithMessage(paramInt, paramCharSequence1, paramCharSequence2, paramCharSequence3);
    }

    @Override
    @Deprecated
    protected final void showDialogWithMessage(int paramInt, CharSequence paramCharSequence1,
                                               CharSequence paramCharSequence2,
                                               CharSequence paramCharSequence3,
                                               CharSequence paramCharSequence4)
    {
        super.showDialogWithMessage(paramInt, paramCharSequence1, paramCharSequence2,
                paramCharSequence3, paramCharSequence4);
    }

    /**
     * Mirrors onItemSelected: the cancel goes to the registered plugin, which is then dropped.
     */
    @Override
    protected final void onDialogCanceled(int paramInt)
    {
    	super.onDialogCanceled(paramInt);
        if (this.alertCallbackPlugin != null)
        {
        	this.alertCallbackPlugin.onAlertCanceled(paramInt);
            this.alertCallbackPlugin = null;
        }
    }

    /**
     * The failure message is not forwarded; the pay plugin is only told that the payment failed.
     */
    @Override
    protected final void onPayFailed(String paramString)
    {
        if (this.payPlugin != null)
            this.payPlugin.onPayFailed();
    }

    @Override
    @Deprecated
    protected final void startPaymentRequest(String paramString1, String paramString2)
    {
        super.startPaymentRequest(paramString1, paramString2);
    }

    @Override
    @Deprecated
    protected final void startPaymentRequest(String paramString1, String paramString2,
                                             String paramString3, boolean paramBoolean)
    {
        super.startPaymentRequest(paramString1, paramString2, paramString3, paramBoolean);
    }

    @Override
    protected final int getTransitionType()
    {
        return this.activityType;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public ExecutorService getThreadPool()
    {
        return this.threadPool;
    }

    public final void goBackPage()
    {
        this.webView.goBack();
    }

    public final void sendJavascript(String javascript)
    {
    	if (this.webView != null)
            this.webView.sendJavascript(javascript);
    }

    public final void setTitleVisibility(String visibility)
    {
    	// Keeps the bottom bar as it is by turning its current visibility (0 is VISIBLE) back into
    	// "yes" or "no".
    	setBarVisibility(visibility, this.bottomContainer.getVisibility() == 0?"yes":"no");
    }

    public final void goForwardPage()
    {
    	this.webView.goForward();
    }

    public final void reload()
    {
    	this.webView.reload();
    }

    public final boolean isLastNativeLogin()
    {
        return this.lastNativeIsLogin;
    }

    @Override
    protected final String getPageName()
    {
        return null;
    }

    @Override
    protected final void onPayCanceled()
    {
        if (this.payPlugin != null)
            this.payPlugin.onPayCanceled();
    }

    @Override
    protected final void onPaySucceed()
    {
        if (this.payPlugin != null)
            this.payPlugin.onPaySucceed();
    }

    /**
     * For that request code, the URI is passed on only when an intent is present and the result
     * code is -1 (RESULT_OK); otherwise the callback gets null so the page's chooser still
     * completes. The result then also goes to the result plugin. If the activity was recreated,
     * that plugin is looked up by the class name restored in onCreate; with neither available, the
     * method returns.
     */
    @Override
    protected void onActivityResult(int paramInt1, int paramInt2,
                                    Intent paramIntent)
    {
    	super.onActivityResult(paramInt1, paramInt2, paramIntent);
        ValueCallback<Uri> localValueCallback = this.webView
                .getWebChromeClient().getValueCallback();
        // result of the file chooser opened by the web page
        if (paramInt1 == 5173)
        {
            if (localValueCallback == null)
                return;
            Uri localUri = null;
            if (paramIntent != null)
            {
                int i = paramInt2;
                localUri = null;
                if (i == -1)
                    localUri = paramIntent.getData();
            }
            localValueCallback.onReceiveValue(localUri);
        }
        if (this.resultPlugin == null)
        {
            if (this.callbackClass == null)
                return;
            this.resultPlugin = this.webView.pluginManager
                    .getPlugin(this.callbackClass);
        }
        this.resultPlugin.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    /**
     * Passes this page's login flag on, so the new page's closeWebApp behaves the same way.
     */
    @Override
    public final void openWebPageWithType(String url, String title, boolean localShare, int type) {
    	startWebActivity(url, title, localShare, true, type, lastNativeIsLogin);
    }

    /**
     * Config.init runs before super.onCreate. The web view stays invisible until a "spinner"
     * message with "stop" arrives. The user agent gets app markers plus the version name with its
     * dots removed, so "3.1.0" becomes "(version 310)". Default visibility differs by bar: the
     * toolbar is hidden unless toolbar is "yes", and the title bar is shown unless titlebar is
     * "no".
     */
    @Override
	protected void onCreate(Bundle paramBundle)
    {
    	Config.init(this);
    	super.onCreate(paramBundle);
        setContentView(ResourceUtils.getIdentifier("activity_web", "layout"));
        if (paramBundle != null)
            this.callbackClass = paramBundle.getString("callbackClass");
        // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys control media volume on this
        // screen.
        setVolumeControlStream(3);
        getIntent().putExtra("loadUrlTimeoutValue", 120000);
        this.lastNativeIsLogin = getIntent().getBooleanExtra("last_native_is_login", false);
        this.webView = ((CordovaWebView)findViewById(ResourceUtils
                .getIdentifier("view_content_container", "id")));
        WebSettings localWebSettings = this.webView.getSettings();
        localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        localWebSettings.setAppCacheEnabled(false);
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        StringBuilder localStringBuilder = new StringBuilder(
                localWebSettings.getUserAgentString()).append(
                "(com.unionpay.mobilepay) (cordova 3.0.0) (updebug ").append(
                UPMessageFactory.getJSMode()).append(
                ") (version " + DeviceUtils.getVersionName().replace(".", "") + ")");
        localWebSettings.setUserAgentString(localStringBuilder.toString());
        synchronized (UPActivityWeb.class)
        {
            if (abilityChecker == null)
                abilityChecker = new UPAbilityChecker(getApplicationContext());
        }
        this.webView.pluginManager.setAbilityChecker(abilityChecker);
        this.webView.setVisibility(View.INVISIBLE);
        // API levels below 11 get the pre-Honeycomb web view client; all others get the Honeycomb
        // one.
        if (Build.VERSION.SDK_INT < 11)
            this.webViewClient = new PreHoneycombWebViewClient(this, this, this.webView);
        else
            this.webViewClient = new HoneycombWebViewClient(this, this, this.webView);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new CordovaChromeClient(this,
                this.webView));
        this.webView.setOnTouchListener(new WebTouchListener(this));
        ViewCompat.setOverScrollMode(this.webView, ViewCompat.OVER_SCROLL_NEVER);
        this.prevButton = findViewById(ResourceUtils.getIdentifier("btn_prev", "id"));
        this.prevButton.setEnabled(false);
        this.prevButton.setOnClickListener(new PrevButtonListener(this));
        this.nextButton = findViewById(ResourceUtils.getIdentifier("btn_next", "id"));
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(new NextButtonListener(this));
        this.refreshButton = findViewById(ResourceUtils.getIdentifier("btn_refresh","id"));
        this.refreshButton.setOnClickListener(new RefreshButtonListener(this));
        this.loadingIcon = findViewById(ResourceUtils.getIdentifier("ic_loading", "id"));
        this.titleContainer = findViewById(ResourceUtils.getIdentifier("view_title_container", "id"));
        this.bottomContainer = findViewById(ResourceUtils.getIdentifier("view_bottom_container", "id"));
        setLeftText((CharSequence)StringResources.getString("btn_back"));
        String localString1 = getIntent().getExtras().getString("url");
        // With no URL nothing loads, so "loading" is forced to "no" and the check below shows no
        // loading indicator.
        if (localString1 != null)
            this.webView.loadUrl(localString1);
        else
            getIntent().putExtra("loading", "no");
        String localString2 = getIntent().getExtras().getString("title");
        if (localString2 != null)
            setTitleText(localString2);
        if ("yes".equalsIgnoreCase(getIntent().getStringExtra("toolbar")))
            this.bottomContainer.setVisibility(View.VISIBLE);
        else
            this.bottomContainer.setVisibility(View.GONE);
        if ("no".equalsIgnoreCase(getIntent().getStringExtra("titlebar")))
            this.titleContainer.setVisibility(View.GONE);
        else
            this.titleContainer.setVisibility(View.VISIBLE);
        // Any loading value other than "no", including a missing one, shows the indicator.
        if (!"no".equalsIgnoreCase(getIntent().getExtras().getString(
                "loading")))
        {
            showLoadingIndicator();
            this.loadingEnabled = true;
        }
        else
        {
            this.loadingEnabled = false;
        }
        if ("yes".equalsIgnoreCase(getIntent().getExtras().getString("waiting")))
            showMessageDialog((CharSequence)StringResources.getString("tip_loading"));
        this.activityType = getIntent().getExtras().getInt("activityType", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
    	sendMessageToWeb("onCreateOptionsMenu", paramMenu);
        return super.onCreateOptionsMenu(paramMenu);
    }

    /**
     * With no web view, closeActivity runs, which calls super.finish again while the activity is
     * being destroyed.
     */
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        if (this.webView != null)
        	this.webView.handleDestroy();
        else
        	closeActivity();
    }

    /**
     * Only back and menu go to the web view, so the page can handle them; its return value decides
     * whether the event is consumed.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        if ((this.webView != null) && ((paramInt == KeyEvent.KEYCODE_BACK) || (paramInt == KeyEvent.KEYCODE_MENU)))
            return this.webView.onKeyDown(paramInt, paramKeyEvent);
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
    {
    	if ((this.webView != null) && ((paramInt == KeyEvent.KEYCODE_BACK) || (paramInt == KeyEvent.KEYCODE_MENU)))
            return this.webView.onKeyUp(paramInt, paramKeyEvent);
        return super.onKeyUp(paramInt, paramKeyEvent);
    }

    /**
     * Only "spinner" with "stop" and "exit" change state here; every message returns null.
     */
    @Override
    public Object onMessage(String paramString, Object paramObject)
    {
    	if ("spinner".equals(paramString))
        {
    		if ("stop".equals(paramObject.toString()))
    			this.webView.setVisibility(View.VISIBLE);
        }
        else if ("onReceivedError".equals(paramString))
        {
        	JSONObject localJSONObject = (JSONObject)paramObject;
            try
            {
            	localJSONObject.getInt("errorCode");
            	localJSONObject.getString("description");
            	localJSONObject.getString("url");
            }
            catch (JSONException localJSONException)
            {
                localJSONException.printStackTrace();
            }
        }else if("exit".equals(paramString)){
        	closeActivity();
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent paramIntent)
    {
    	super.onNewIntent(paramIntent);
        if (this.webView != null)
        	this.webView.onNewIntent(paramIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
    	sendMessageToWeb("onOptionsItemSelected", paramMenuItem);
        return true;
    }

    /**
     * Sends a 'closewebview' document event to the page on every pause, even while the page is
     * closing.
     */
    @Override
    protected void onPause()
    {
    	super.onPause();
        sendJavascript("cordova.fireDocumentEvent('closewebview');");
        if ((this.pageState != 2) && (this.webView != null))
        	this.webView.handlePause(this.keepTimersFlag);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu paramMenu){
    	sendMessageToWeb("onPrepareOptionsMenu", paramMenu);
        return true;
    }

    /**
     * The first resume only moves pageState from 0 to 1. On later resumes, a plugin-started
     * activity leaves keep=false and saved=true; handleResume(false, true) then sets keep back to
     * true and saved to false. When startActivityForResult had a null plugin, keep stays true, and
     * handleResume(true, true) likewise ends with keep=true and saved=false.
     */
    @Override
    protected void onResume()
    {
    	super.onResume();
        if (this.webView != null)
        	this.webView.resumeTimers();
        if (this.pageState == 0){
        	this.pageState = 1;
        }else if (this.webView != null){
        	this.webView.handleResume(this.keepTimersFlag, this.savedFlag);
            if ((!this.keepTimersFlag) || (this.savedFlag))
            	this.keepTimersFlag = this.savedFlag;
            if (this.savedFlag)
            	this.savedFlag = false;
        }
    }

    /**
     * Only the class name is saved; onActivityResult fetches the plugin instance from the plugin
     * manager again.
     */
    @Override
    protected void onSaveInstanceState(Bundle paramBundle)
    {
    	super.onSaveInstanceState(paramBundle);
        if (this.resultPlugin != null)
        	paramBundle.putString("callbackClass", this.resultPlugin.getClass()
                    .getName());
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin paramCordovaPlugin)
    {
    	this.resultPlugin = paramCordovaPlugin;
    }

    /**
     * The current timer setting is snapshotted before a plugin-started activity turns timers off.
     * A null plugin leaves keepTimersFlag unchanged but still clears resultPlugin.
     */
    @Override
    public void startActivityForResult(CordovaPlugin cordovaPlugin,
                                       Intent intent, int paramInt)
    {
    	this.resultPlugin = cordovaPlugin;
        this.savedFlag = this.keepTimersFlag;
        if (cordovaPlugin != null)
        	this.keepTimersFlag = false;
        super.startActivityForResult(intent, paramInt);
    }

    /**
     * Registers the plugin for the next confirm or cancel, then calls the superclass dialog
     * directly, bypassing this class's deprecated override.
     */
    public final void showCordovaAlert(UPCordovaPlugin plugin, int paramInt,
                                 CharSequence paramCharSequence1,
                                 CharSequence paramCharSequence2,
                                 CharSequence paramCharSequence3,
                                 CharSequence paramCharSequence4)
    {
    	this.alertCallbackPlugin = plugin;
    	super.showDialogWithMessage(paramInt, paramCharSequence1,
                paramCharSequence2, paramCharSequence3, paramCharSequence4);
    }

    /**
     * Registers the plugin for the payment outcome and always passes true as the fourth request
     * argument.
     */
    public final void startWebPay(UPWebPayPlugin plugin, String payOrder, String paramString2, String paramString3)
    {
    	this.payPlugin = plugin;
    	super.startPaymentRequest(payOrder, paramString2, paramString3, true);
    }

}
