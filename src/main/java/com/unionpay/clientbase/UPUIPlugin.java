/*
 * Carries out UI commands from the web page: loading and waiting indicators, toasts, alert and
 * selection dialogs, and dismissing them. Immediate commands answer success at once. The alert
 * answers later through onAlertConfirmed or onAlertCanceled, matched on request code 2, using the
 * callback held in the callback field. An unknown action returns false, which Cordova treats as an
 * invalid action.
 */
package com.unionpay.clientbase;

import android.view.View;
import android.widget.AdapterView;

import com.unionpay.ui.CardItem;
import com.unionpay.ui.ChoiceDialog;
import com.unionpay.utils.StringResources;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI操作
 */
public class UPUIPlugin extends UPCordovaPlugin {
    
    /**
     * Context waiting for an alert or selection answer. Both share it, so opening one replaces a
     * stored callback from the other.
     */
    CallbackContext callback;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        boolean actionResult = false;
        if ("showWaitingView".equalsIgnoreCase(action)) {
            // The waiting view uses the processing text from string resources.
            showLoadingDialog(StringResources.getString("tip_processing"));
            callbackContext.success();
            actionResult = true;
        } else if ("showLoadingView".equalsIgnoreCase(action)) {
            showLoadingView();
            callbackContext.success();
            actionResult = true;
        } else if ("showFlashInfo".equalsIgnoreCase(action)) {
            // showFlashInfo takes the toast text as its first argument.
            showToast(args.getString(0));
            callbackContext.success();
            actionResult = true;
        } else if ("showAlertView".equalsIgnoreCase(action)) {
            JSONObject json = new JSONObject(args.getString(0));
            String title = json.optString("title"); // 标题
            String message = json.optString("msg"); // 主体
            String okButtonTitle = json.optString(""); // ok
            String cancelButtonTitle = json.optString("cancel"); // cancel

            // Request code 2 ties this dialog to the checks in onAlertConfirmed and
            // onAlertCanceled.
            showAlertDialog(2, title, message, okButtonTitle, cancelButtonTitle);
            sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
            // Stored after the NO_RESULT so the later confirm or cancel answers this page call.
            callback = callbackContext;
            actionResult = true;
        } else if ("dismiss".equalsIgnoreCase(action)) {
            // Clears all transient UI in one step: toast, then dialog, then back to the normal
            // content view.
            cancelToast();
            hideDialog();
            showContentView();
            callbackContext.success();
            actionResult = true;
        } else if ("showSelectionView".equalsIgnoreCase(action)) {
            JSONObject json = new JSONObject(args.getString(0));
            JSONArray selections = json.getJSONArray("selections");
            String header = json.getString("title");
            // title, selections and index are required keys; a missing one throws JSONException
            // before any dialog is built.
            final int defaultIndex = json.getInt("index");

            int len = selections.length();
            CardItem[] items = new CardItem[len];
            // Each selection string becomes the label of one CardItem, in order, so list position
            // i matches selections[i].
            for (int i = 0; i < len; i++) {
                CardItem item = new CardItem();
                item.label = selections.getString(i);
                items[i] = item;
            }

            final ChoiceDialog dialog = new ChoiceDialog(mWebActivity, header,
                    items, defaultIndex);
            // The handler only dismisses the dialog when an item is clicked.
            dialog.setOnItemSelectedListener(new QuestionSelectHandler(this, dialog));
            dialog.initView();
            dialog.show();
            sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
            callback = callbackContext;
            actionResult = true;
        }
        return actionResult;
    }
    
    private class QuestionSelectHandler implements AdapterView.OnItemClickListener {
        
        public QuestionSelectHandler(UPUIPlugin plugin, ChoiceDialog dialog) {
            mDialog = dialog;
        }
        private ChoiceDialog mDialog;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            mDialog.dismiss();
        }
        
    }

    @Override
    public void onAlertCanceled(int requestCode) {
        // Alerts opened with other codes are ignored here, and the callback is cleared after its
        // one final answer.
        if (requestCode == 2) {
            sendResult(callback,PluginResult.Status.ERROR,"cancel", false);
            callback = null;
        }
    }

    @Override
    public void onAlertConfirmed(int requestCode) {
        if (requestCode == 2) {
            sendResult(callback,PluginResult.Status.OK, "",false);
            callback = null;
        }
    }
}
