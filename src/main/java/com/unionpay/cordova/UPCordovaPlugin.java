/*
 * Base class for the app's Cordova plugins. It captures the hosting web activity in initialize,
 * posts most UI helpers to the UI thread, and routes alerts and started activities through the
 * activity so callbacks return to the calling plugin. The sendResult overloads wrap a status with
 * an optional string or JSON payload and control whether the JS callback stays open. The constants
 * are action names and JSON keys shared by subclasses. ACTION_HTTP_MESSAGE and
 * ACTION_TSM_HTTP_MESSAGE have the same value, so that action string alone cannot tell them apart.
 */
package com.unionpay.cordova;

import android.content.Intent;

import com.unionpay.network.model.UPID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public abstract class UPCordovaPlugin extends CordovaPlugin
{
	/**
	 * Set in initialize and cleared in onDestroy; after destroy, any helper that uses it throws
	 * NullPointerException.
	 */
	protected UPActivityWeb mWebActivity;
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_NEW_NAME = "newUserName";
    protected static final String KEY_NEW_PWD = "newPassWord";
    protected static final String KEY_LOADING = "loading";
    protected static final String KEY_URL = "url";
    protected static final String KEY_NAME = "name";
    protected static final String KEY_DATA = "data";
    protected static final String KEY_USERID = "userid";
    protected static final String KEY_USERNAME = "username";
    protected static final String KEY_MOBILE = "mobilephone";
    protected static final String KEY_INDEX = "index";
    protected static final String KEY_SELECTIONS = "selections";
    protected static final String KEY_CONFIRM = "ok";
    protected static final String KEY_CANCEL = "cancel";
    protected static final String KEY_SHOW_TITLE_BAR = "shownavigationbar";
    protected static final String KEY_SHOW_TOOL_BAR = "showtoolbar";
    protected static final String KEY_TITLEBAR = "titlebar";
    protected static final String KEY_TOOLBAR = "toolbar";
    protected static final String KEY_WAITING = "waiting";
    protected static final String KEY_MSG = "msg";
    protected static final String KEY_ERROR_CODE = "code";
    protected static final String KEY_ERROR_DESC = "desc";
    protected static final String KEY_SHARE_CONTENT = "shareStr";
    protected static final String KEY_SHARE_URL = "shareUrl";
    protected static final String KEY_SHARE_IMG = "shareImg";
    protected static final String KEY_ACTIVITY_TYPE = "activityType";
    protected static final String ACTION_SHOW_TOAST = "showFlashInfo";
    protected static final String ACTION_SHOW_ALERT = "showAlertView";
    protected static final String ACTION_SHOW_LOADING = "showLoadingView";
    protected static final String ACTION_SHOW_SELECTION = "showSelectionView";
    protected static final String ACTION_SHOW_WAITING = "showWaitingView";
    protected static final String ACTION_DISMISS = "dismiss";
    protected static final String ACTION_HTTP_MESSAGE = "postMessage";
    protected static final String ACTION_HTTP_MESSAGE_ENCRYPT = "postMessageEncrypt";
    protected static final String ACTION_GET_SE_ID = "getSEID";
    protected static final String ACTION_GET_USER_INFO = "getUserInfo";
    protected static final String ACTION_GET_USER_DETAIL = "getUserDetail";
    protected static final String ACTION_GET_APP_INFO = "getAppInfo";
    protected static final String ACTION_LOGIN = "login";
    protected static final String ACTION_CLEAR_LOGIN_STATUS = "clearLoginStatus";
    protected static final String ACTION_SET_BAR_STATUS = "setBarStatus";
    protected static final String ACTION_SET_TITLE_TEXT = "setNavigationBarTitle";
    protected static final String ACTION_NEW_ACTIVITY = "createWebPage";
    protected static final String ACTION_CHECK_UPDATE = "checkUpdate";
    protected static final String ACTION_ADD_HISTORY = "addHistory";
    protected static final String ACTION_GET_HISTORY = "getHistory";
    protected static final String ACTION_EVENT_PAGE_BEGIN = "logPageBegin";
    protected static final String ACTION_EVENT_PAGE_END = "logPageEnd";
    protected static final String ACTION_ADD_REMIND_DAY = "add";
    protected static final String ACTION_ON_EVENT = "logEvent";
    protected static final String ACTION_TSM_HTTP_MESSAGE = "postMessage";
    protected static final String ACTION_CLOSE_WEB_APP = "closeWebApp";
    protected static final String ACTION_SHARE = "share";

	/**
	 * Assumes the host activity is a UPActivityWeb; any other host throws ClassCastException here.
	 */
	@Override
	public void initialize(CordovaInterface paramCordovaInterface,
			CordovaWebView paramCordovaWebView) {
		super.initialize(paramCordovaInterface, paramCordovaWebView);
        this.mWebActivity = (UPActivityWeb)paramCordovaInterface
            .getActivity();
	}
	
	/**
	 * No-op hooks; subclasses override them to react to dialogs opened through showAlertDialog.
	 */
	public void onAlertConfirmed(UPID id){}
	public void onAlertCanceled(UPID id){}
	
    protected void startActivity(Intent intent){
    	this.mWebActivity.startActivity(intent);
    }
    /**
     * Routing through the activity registers this plugin as the result receiver and pauses the web
     * view's timers until the activity returns.
     */
    protected void startActivityForResult(CordovaPlugin cordovaPlugin,
                                          Intent intent, int paramInt)
    {
    	this.mWebActivity.startActivityForResult(cordovaPlugin, intent, paramInt);
   }

    protected void showContentView()
    {
    	this.mWebActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			mWebActivity.showContent();
    		}
    	});
    }
    protected void showLoadingView()
    {
    	this.mWebActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			mWebActivity.showLoadingView();
    		}
    	});
    }
    /**
     * Unlike the other helpers, this one calls the activity directly without posting to the UI
     * thread.
     */
    protected void showLoadingDialog(String paramString)
    {
    	this.mWebActivity.showProgressDialog(paramString);
    }
    protected void showToast(final String paramString)
    {
    	this.mWebActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			mWebActivity.showToastWithIconMessage(paramString);
    		}
    	});
    }
    protected void cancelToast()
    {
    	this.mWebActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			mWebActivity.clearToast();
    		}
    	});
    }

    /**
     * Registers this plugin as the one-shot receiver of the dialog's confirm or cancel.
     */
    protected void showAlertDialog(int paramInt,
                                   String paramCharSequence1,
                                   String paramCharSequence2,
                                   String paramCharSequence3,
                                   String paramCharSequence4)
    {
    	this.mWebActivity.showCordovaAlert(this, paramInt, paramCharSequence1,
                paramCharSequence2, paramCharSequence3, paramCharSequence4);
   }

    protected void hideDialog()
    {
    	this.mWebActivity.dismissDialogs();
    }

    /**
     * When the keep flag is true, the JS callback stays registered so the same callback context
     * can send more results.
     */
    private static void sendPluginResult(CallbackContext context,
    		boolean b, PluginResult result) {
    	result.setKeepCallback(b);
        context.sendPluginResult(result);
	}

	/**
	 * A null context silently drops the result; the same holds for the other two overloads.
	 */
	protected void sendResult(CallbackContext context,
                              PluginResult.Status status,
                              String message, boolean b)
    {
        if (context != null)
        	UPCordovaPlugin.sendPluginResult(context,b, new PluginResult(status, message));
    }

    protected void sendResult(CallbackContext context,
                              PluginResult.Status status,
                              JSONObject jsonObject, boolean b)
    {
        if (context != null)
        	UPCordovaPlugin.sendPluginResult(context,b, new PluginResult(status, jsonObject));
    }

    protected void sendResult(CallbackContext context,
                              PluginResult.Status status, boolean b)
    {
        if (context != null)
        	UPCordovaPlugin.sendPluginResult(context,b, new PluginResult(status));
    }

    /**
     * Clearing the activity reference lets the destroyed activity be released.
     */
    @Override
	public void onDestroy(){
    	super.onDestroy();
    	this.mWebActivity = null;
    }
}
