package com.unionpay.mpay.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.unionpay.mpay.languages.LanguageStrings;
import com.unionpay.mpay.utils.PageDrawables;
import com.unionpay.mpay.utils.ResultCallback;
import com.unionpay.mpay.utils.UPPayEngine;
import com.unionpay.mpay.widgets.ItemWidget;
import com.unionpay.mpaykit.uputils.PayData;
import com.unionpay.uppay.PayActivityEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pay plug-in's pages, which run in the plug-in's host activity (PayActivityEx): a
 * title area over the page's content. The host hands the pages the order's data and the engine
 * (getService, by class name) and changes pages. The engine reports each reply to the page shown:
 * a reply goes to handleResponse, an error (its message, or the default error with its code) to
 * handleError and, when the page does not take it, on screen.
 */
abstract class BaseView extends RelativeLayout implements ResultCallback {
    final Context context;
    final PayData payData;
    final UPPayEngine requester;
    final PageDrawables drawables = new PageDrawables();
    final PageDialog dialog;
    RelativeLayout titleLayout;
    RelativeLayout contentLayout;
    int viewType;
    /** False while a request of the page waits for its reply. */
    boolean idle = true;

    BaseView(Context context) {
        super(context);
        this.context = context;
        // The context must be the host PayActivityEx; any other context makes this cast throw a
        // ClassCastException.
        PayActivityEx host = (PayActivityEx) context;
        this.payData = (PayData) host.getService(PayData.class.toString());
        this.requester = (UPPayEngine) host.getService(UPPayEngine.class.toString());
        this.dialog = new PageDialog(context);
    }

    /** Lays the page out, its content in a scroll view when {@code scrolling} is 1, and takes the engine's replies. */
    final void init(int scrolling) {
        titleLayout = new RelativeLayout(context);
        // The title needs an id so the content's BELOW rule can refer to it. The view's hash code
        // serves as that id.
        titleLayout.setId(titleLayout.hashCode());
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the title spans the width and is only as tall
        // as its content.
        addView(titleLayout, new LayoutParams(-1, -2));
        contentLayout = new RelativeLayout(context);
        // The content fills what the title leaves free, both in the scroll view and without it.
        LayoutParams params = new LayoutParams(-1, -1);
        params.addRule(BELOW, titleLayout.getId());
        if (scrolling == 1) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(contentLayout);
            addView(scroll, params);
        } else {
            addView(contentLayout, params);
        }
        // The page takes the engine's callback before it builds its title and content. Replies to
        // requests sent while building then reach this page.
        requester.setCallback(this);
        initTitle();
        initContent();
    }

    protected abstract void initTitle();

    protected abstract void initContent();

    public abstract void handleResponse(JSONObject reply);

    /** True when the page has dealt with the error message itself. */
    protected boolean handleError(String message) {
        return false;
    }

    /** The back key. */
    public abstract void handleBack();

    @Override
    public final void onResult(int code, String message) {
        // A reply ends the wait whatever its outcome, so isBusy is already false when the handlers
        // below run.
        idle = true;
        JSONObject reply = null;
        // Only code 0 carries a reply. If its text does not parse as JSON, it is handled as error
        // 2 with the default text, for example "<defaultError> (2)".
        if (code == 0) {
            try {
                reply = new JSONObject(message);
            } catch (JSONException e) {
                code = 2;
                message = null;
            }
        }
        if (reply != null) {
            handleResponse(reply);
            return;
        }
        // An error without a message gets the default error followed by its code.
        if (message == null) {
            message = errorText(code);
        }
        if (!handleError(message)) {
            // The loading dialog is closed first. Otherwise the message would replace it only
            // inside showMessage.
            closeDialog();
            showMessage(message);
        }
    }

    final boolean isBusy() {
        return !idle;
    }

    /** A line of the order's summary ("label", "value"); none for no entry. */
    final ItemWidget createWidget(JSONObject item) {
        // optString gives "" for a label or value the entry lacks.
        return item == null ? null : new ItemWidget(context, item.optString("label"), item.optString("value"));
    }

    /** A message in the page's dialog, in place of its loading message. */
    final void showMessage(String message) {
        dialog.showMessage(LanguageStrings.instance.dialogTitle, message, null);
    }

    final void showError(int code) {
        showMessage(errorText(code));
    }

    private static String errorText(int code) {
        return LanguageStrings.instance.defaultError + " (" + code + ")";
    }

    final void showDialog(String title, String message) {
        dialog.showMessage(title, message, null);
    }

    /** A message to confirm; with {@code exitAfter} the plug-in ends once it is confirmed. */
    final void showAlert(String message, boolean exitAfter) {
        // Without exitAfter the OK button only closes the dialog.
        dialog.showMessage(LanguageStrings.instance.dialogTitle, message, !exitAfter ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                exit();
            }
        });
    }

    final void closeDialog() {
        dialog.dismiss();
    }

    final void switchPage(int page) {
        ((PayActivityEx) context).switchPage(page);
    }

    /** Back to the page before. */
    final void back() {
        ((PayActivityEx) context).back();
    }

    /** Leaves the plug-in. */
    final void exit() {
        ((Activity) context).finish();
    }
}
