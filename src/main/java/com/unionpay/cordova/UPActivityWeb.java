package com.unionpay.cordova;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.unionpay.R;
import com.unionpay.base.UPActivityPayPlugin;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of the hybrid pages: a Cordova web view under the title bar, with a loading view, a
 * load-failed view and an optional toolbar (back, forward, refresh). Extras: url, title, loading,
 * waiting, toolbar, titlebar, last_native_is_login.
 */
public class UPActivityWeb extends UPActivityPayPlugin implements CordovaInterface
{
    /**
     * True while the loading view is up; every show, hide and error below sets it.
     */
    boolean loading;
    String pageTitle;
    private String appTitle;
    private boolean lastNativeIsLogin;
    CordovaWebView webView;

    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * 0 before the first onResume, 1 after it, 2 once the page has asked to exit.
     */
    private int pageState;
    private CordovaPlugin resultPlugin;
    private UPCordovaPlugin alertCallbackPlugin;
    private UPWebPayPlugin payPlugin;
    /**
     * Passed to the web view on pause and resume. Cleared while a plug-in waits for an activity
     * result; savedFlag holds the value to restore.
     */
    private boolean keepTimersFlag = true;
    private boolean savedFlag;
    /**
     * Class name of the plug-in awaiting a result, restored from saved state so a recreated page
     * can still deliver it.
     */
    private String callbackClass;

    View prevButton;
    View nextButton;
    View refreshButton;
    View loadingIcon;
    private View bottomContainer;

    /** Start and finish of every page load pass here. */
    static void onPageLoadStateChanged()
    {
    }

    protected int getLayoutId()
    {
        return R.layout.activity_web;
    }

    public final void setBarVisibility(String title, String toolbar)
    {
        setTitleBarVisibility(title);
        // Exact match: only "yes" shows the toolbar, so callers pass "yes" or "no".
        this.bottomContainer.setVisibility("yes".equals(toolbar) ? View.VISIBLE : View.GONE);
    }

    public final void setTitleBarVisibility(String visibility)
    {
        // Case is ignored and null shows the bar; only "no" hides it.
        findViewById(R.id.view_title_bar).setVisibility("no".equalsIgnoreCase(visibility) ? View.GONE : View.VISIBLE);
    }

    public final String getAppTitle()
    {
        return this.appTitle;
    }

    public final void setTitleBarIcon(Drawable icon)
    {
        setRightImage(icon);
    }

    /** Shows the page; called when a page has finished loading. */
    public final void hideLoading()
    {
        this.loading = false;
        showContent();
    }

    final void showLoadingView()
    {
        this.loading = true;
        showLoadingWithColor(Color.WHITE);
    }

    /** The load-failed view with the message; a tap on it loads the page again. */
    public final void showLoadError(CharSequence message)
    {
        // Cleared first, so the failed view takes the place of the loading one.
        this.loading = false;
        ((TextView) findViewById(R.id.tv_base_fail)).setText(message);
        showLoadFailDefault();
    }

    @Override
    protected void onRetry()
    {
        // Marked as loading again before the reload.
        this.loading = true;
        this.webView.reload();
    }

    public final RequestQueue getNetworkEngine()
    {
        return this.networkManager;
    }

    public final String getCurrentUrl()
    {
        return this.webView.getUrl();
    }

    public final void reloadPage()
    {
        this.webView.reload();
    }

    /** Loads a "javascript:" address in the page. */
    public final void loadJavascript(String url)
    {
        // Does nothing before the web view exists.
        if (this.webView != null)
            this.webView.loadUrl(url);
    }

    /** Runs a statement in the page through Cordova's bridge. */
    public final void executeJavascript(String javascript)
    {
        // Does nothing before the web view exists.
        if (this.webView != null)
            this.webView.sendJavascript(javascript);
    }

    public final boolean isLastNativeLogin()
    {
        return this.lastNativeIsLogin;
    }

    @Override
    public ExecutorService getThreadPool()
    {
        return this.threadPool;
    }

    @Override
    protected String getPageName()
    {
        return "WebView";
    }

    /**
     * Config is read before the base onCreate and before the web view's init, which takes its
     * plug-in entries, whitelists and preferences. The content view must be set before any
     * findViewById.
     */
    @Override
    protected void onCreate(Bundle paramBundle)
    {
        Config.init(this);
        super.onCreate(paramBundle);
        setContentView(getLayoutId());
        if (paramBundle != null)
            this.callbackClass = paramBundle.getString("callbackClass");
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys set media volume.
        setVolumeControlStream(3);
        // 120000 ms is two minutes for a page load; it is put on the intent before the web view is
        // set up.
        getIntent().putExtra("loadUrlTimeoutValue", 120000);
        this.lastNativeIsLogin = getIntent().getBooleanExtra("last_native_is_login", false);
        this.webView = (CordovaWebView) findViewById(R.id.view_content_container);
        // Platforms older than Ice Cream Sandwich get the plain web view client.
        this.webView.init(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? new ActivityWebViewClient(this, this, this.webView)
                : new IceCreamActivityWebViewClient(this, this, this.webView),
                new ActivityChromeClient(this, this, this.webView), Config.getPluginEntries(),
                Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());
        WebSettings localWebSettings = this.webView.getSettings();
        localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Dots are dropped from the version name; for example, "3.1.2" becomes "312".
        localWebSettings.setUserAgentString(localWebSettings.getUserAgentString()
                + "(com.unionpay.mobilepay) (cordova " + CordovaWebView.CORDOVA_VERSION + ") (version "
                + DeviceInfo.getVersionName().replace(".", "") + ")");
        ViewCompat.setOverScrollMode(this.webView, ViewCompat.OVER_SCROLL_NEVER);
        this.prevButton = findViewById(R.id.btn_prev);
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        this.nextButton = findViewById(R.id.btn_next);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
        this.refreshButton = findViewById(R.id.btn_refresh);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        this.loadingIcon = findViewById(R.id.ic_loading);
        this.bottomContainer = findViewById(R.id.view_bottom_container);
        this.appTitle = getIntent().getStringExtra("title");
        if (this.appTitle != null)
            setTitleText(this.appTitle);
        // The toolbar extra is normalised to "yes" or "no" because setBarVisibility matches
        // exactly.
        setBarVisibility(getIntent().getStringExtra("titlebar"),
                "yes".equalsIgnoreCase(getIntent().getStringExtra("toolbar")) ? "yes" : "no");
        String url = getIntent().getStringExtra("url");
        // The loading view shows unless the extra is "no" in any case, or there is no url; without
        // a url the page shows at once.
        if (!"no".equalsIgnoreCase(getIntent().getStringExtra("loading")) && url != null)
            showLoadingView();
        else
            hideLoading();
        if ("yes".equalsIgnoreCase(getIntent().getStringExtra("waiting")))
            showProgressDialog(LocalStrings.getString("tip_loading"));
        // Without a url, nothing is loaded.
        if (url != null)
            this.webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        this.webView.postMessage("onCreateOptionsMenu", paramMenu);
        return super.onCreateOptionsMenu(paramMenu);
    }

    /**
     * Always reports the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        this.webView.postMessage("onOptionsItemSelected", paramMenuItem);
        return true;
    }

    /**
     * Always lets the menu show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu paramMenu)
    {
        this.webView.postMessage("onPrepareOptionsMenu", paramMenu);
        return true;
    }

    /**
     * An error without a description is only logged and shows no failed view. "exit" sets state 2
     * so onPause skips pausing the web view, then finishes. Always returns null.
     */
    @Override
    public Object onMessage(String id, Object data)
    {
        if ("onReceivedError".equals(id))
        {
            JSONObject error = (JSONObject) data;
            try
            {
                showLoadError(error.getString("description"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if ("exit".equals(id))
        {
            this.pageState = 2;
            super.finish();
        }
        return null;
    }

    /**
     * Back walks the page history first; the base class handles it only when there is no history
     * left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (this.webView != null && keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack())
        {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        if (this.webView != null)
            this.webView.onNewIntent(paramIntent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The page gets the closewebview event on every pause, even when exiting.
        executeJavascript("cordova.fireDocumentEvent('closewebview');");
        if (this.pageState != 2 && this.webView != null)
            this.webView.handlePause(this.keepTimersFlag);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume only marks the page started; later ones resume the web view and restore
        // the timer flag. For example, with keepTimersFlag true, a plug-in's
        // startActivityForResult leaves savedFlag true and keepTimersFlag false; on return
        // keepTimersFlag is true again.
        if (this.pageState == 0)
        {
            this.pageState = 1;
        }
        else if (this.webView != null)
        {
            this.webView.handleResume(this.keepTimersFlag, this.savedFlag);
            if (!this.keepTimersFlag || this.savedFlag)
                this.keepTimersFlag = this.savedFlag;
            this.savedFlag = false;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.webView != null)
            this.webView.handleDestroy();
        // Tasks already running may finish, but no new ones are accepted.
        this.threadPool.shutdown();
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        if (this.resultPlugin != null)
            paramBundle.putString("callbackClass", this.resultPlugin.getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no plug-in in memory, the one named in saved state is looked up; with neither, the
        // result is dropped.
        if (this.resultPlugin == null)
        {
            if (this.callbackClass == null)
                return;
            this.resultPlugin = this.webView.pluginManager.getPlugin(this.callbackClass);
        }
        this.resultPlugin.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin)
    {
        this.resultPlugin = plugin;
    }

    @Override
    public void startActivityForResult(CordovaPlugin cordovaPlugin, Intent intent, int requestCode)
    {
        // Remembers the plug-in for the result. Timers are kept running only when no plug-in
        // waits.
        this.resultPlugin = cordovaPlugin;
        this.savedFlag = this.keepTimersFlag;
        if (cordovaPlugin != null)
            this.keepTimersFlag = false;
        super.startActivityForResult(intent, requestCode);
    }

    final void showCordovaAlert(UPCordovaPlugin plugin, int id, String title, String message,
            String ok, String cancel)
    {
        // One alert plug-in at a time; a new alert replaces the earlier one.
        this.alertCallbackPlugin = plugin;
        showConfirmDialogFull(id, title, message, ok, cancel);
    }

    @Override
    public void onConfirmed(UPID id)
    {
        super.onConfirmed(id);
        if (this.alertCallbackPlugin != null)
        {
            this.alertCallbackPlugin.onAlertConfirmed(id);
            // Cleared after the answer, so the plug-in is told only once.
            this.alertCallbackPlugin = null;
        }
    }

    @Override
    public void onCancelled(UPID id)
    {
        super.onCancelled(id);
        if (this.alertCallbackPlugin != null)
        {
            this.alertCallbackPlugin.onAlertCanceled(id);
            // Cleared after the answer, so the plug-in is told only once.
            this.alertCallbackPlugin = null;
        }
    }

    /** Pays the page's order with the pay plug-in; the plug-in's answer goes back to the page. */
    final void startWebPay(UPWebPayPlugin plugin, String tn, String mode, String urlIndex)
    {
        // The latest plug-in gets the payment's outcome.
        this.payPlugin = plugin;
        startPay(tn);
    }

    @Override
    protected void onPaySuccess()
    {
        // An outcome with no plug-in set is dropped.
        if (this.payPlugin != null)
            this.payPlugin.onPaySucceed();
    }

    @Override
    protected void onPayError(String error)
    {
        if (this.payPlugin != null)
            this.payPlugin.onPayFailed();
    }

    @Override
    protected void onPayCancel()
    {
        if (this.payPlugin != null)
            this.payPlugin.onPayCanceled();
    }
}
