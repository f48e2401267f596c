/*
 * Runs the app's main tabbed screen, hosting five tab activities, and manages two dialog slots: an
 * ordinary dialog in `dialog` and an urgent one in `updateDialog`, which takes priority. An
 * ordinary dialog is held back while an urgent one shows, then re-shown by showPendingDialog when
 * the urgent one closes. actionCallback and pendingId belong to whichever dialog was shown last,
 * so the ordinary dialog's pair is saved separately and restored. In-app broadcasts raise update
 * prompts, close update or conflict dialogs, or finish the screen. Tab switches are recorded so
 * that a result for request 100 can keep or undo them.
 */
package com.unionpay.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCards;
import com.unionpay.activity.coupon.UPActivityCoupon;
import com.unionpay.activity.life.UPActivityLife;
import com.unionpay.activity.mine.UPActivityMine;
import com.unionpay.activity.selection.UPActivitySelection;
import com.unionpay.base.ToggleListener;
import com.unionpay.base.UPDialog;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.data.UPDataEngine;
import com.unionpay.download.UPDownloadService;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUpdateInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.IndexFilter;
import com.unionpay.widget.SelectorDialog;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPTabHost;
import com.unionpay.widget.UPTextView;

public class UPActivityMain extends TabActivity {
    UPTabHost tabHost;
    private UPDataEngine dataEngine;
    Dialog dialog;
    Dialog updateDialog;
    ActionCallback actionCallback;
    /**
     * Set by tabSwitchListener on every switch; onActivityResult uses both and onNewIntent falls
     * back to newTab.
     */
    int newTab, lastTab;

    /**
     * Id handed back to actionCallback; dialogPendingId and dialogActionCallback keep the ordinary
     * dialog's pair while an urgent dialog overwrites these.
     */
    protected UPID pendingId;
    private ActionCallback dialogActionCallback;
    private UPID dialogPendingId;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
	public final void onReceive(final Context context, final Intent intent) {
	    String action = intent.getAction();
	    if ("com.unionpay.NEWVERSION".equals(action)) {
		UPUpdateInfo info = null;
		try {
		    // A missing extra, a failed cast or a deserialization error drops the broadcast
		    // without showing anything.
		    info = (UPUpdateInfo) intent.getSerializableExtra("clientUpdateInfo");
		    if (info == null)
			return;
		} catch (Exception e) {
		    return;
		}
		UPDialogParams uPDialog = null;
		UPID id = null;
		// Code "2" gives a one-button dialog with id 6 and code "1" adds a "later" button with id
		// 1; any other code shows nothing. Both go through showDialogInternal with
		// updateNowCallback as listener and no action callback.
		if ("2".equalsIgnoreCase(info.getUpdateCode())) {
		    uPDialog = new UPDialogBuilder().setDialogType(DialogType.MESSAGE).setMessage(info.getUpdateDesc()).setPositiveText(LocalStrings.getString("btn_update_now")).setListener(updateNowCallback).getParams();
		    id = new UPID(6, info);
		    showDialogInternal(id, true, uPDialog, null);
		} else if ("1".equalsIgnoreCase(info.getUpdateCode())) {
		    uPDialog = new UPDialogBuilder().setDialogType(DialogType.MESSAGE).setMessage(info.getUpdateDesc()).setPositiveText(LocalStrings.getString("btn_update_now")).setNegativeText(LocalStrings.getString("btn_update_later")).setListener(updateNowCallback).getParams();
		    id = new UPID(1, info);
		    showDialogInternal(id, true, uPDialog, null);
		}
	    } else if ("com.unionpay.NEWVERSION.CLOSE".equals(action)) {
		// 收到这个广播后若当前活动页是更新对话框则立即关闭
		if (updateDialog != null && updateDialog.isShowing()
			&& (6 == pendingId.getID() || 1 == pendingId.getID())) {
		    // onDeselected(true) dismisses the update dialog, reports onDismissed to any pending
		    // callback and re-shows a held ordinary dialog.
		    updateDialogCallback.onDeselected(true);
		}
	    } else if ("com.unionpay.CLOSE".equals(action)) {
		UPActivityMain.this.finish();
	    } else if ("com.unionpay.CONFLICT.CLOSE".equals(action)) { 
		// 收到这个广播后若当前活动页是防冲突检测对话框则立即关闭
		if (updateDialog != null && updateDialog.isShowing() 
			&& 3 == pendingId.getID()) {
		    updateDialogCallback.onDeselected(true);
		}
	    }
	}
    };

    /**
     * Builds one SelectorItem per entry; when drawables is given it needs at least entries.length
     * elements. A click reports a UPID with this id and the clicked view's tag.
     */
    public final void showSelectionDialog(UPID id, CharSequence title, boolean isSingle, String[] entries, int[] drawables, ActionCallback callback) {
	actionCallback = callback;
	dismissDialog();
	if (!isFinishing()) {
	    pendingId = id;
	    // For example, entries {"A","B"} with null drawables give two items named and labelled "A"
	    // and "B" with icon id 0.
	    SelectorItem[] items = new SelectorItem[entries.length];
	    for (int i = 0; i < items.length; i++) {
		SelectorItem item = new SelectorItem();
		item.leftText = entries[i];
		item.name = entries[i];
		if (drawables != null)
		    item.iconResId = drawables[i];
		else
		    item.iconResId = 0;
		items[i] = item;
	    }
	    SelectorDialog selectorDialog = new SelectorDialog(this, title.toString(), items, 0, itemClickListener);
	    selectorDialog.setShowRadioButtons(isSingle);
	    dialog = selectorDialog;
	    dialogActionCallback = callback;
	    dialogPendingId = id;
	    // While an update dialog shows, the selector is only stored; showPendingDialog shows it
	    // once the update dialog closes.
	    if (updateDialog == null || !updateDialog.isShowing())
		dialog.show();
	}
    }

    public final void showDialog(UPID id, boolean urgent, UPDialogParams params, ActionCallback callback) {
	// Urgent dialogs report through onSkipped/onDismissed, ordinary ones through
	// onConfirmed/onCancelled.
	params.setListener(urgent ? updateDialogCallback : dialogCallback);
	showDialogInternal(id, urgent, params, callback);
    }

    public final void showDialogInternal(UPID id, boolean urgent, UPDialogParams params, ActionCallback callback) {
	if (!isFinishing()) {
	    actionCallback = callback;
	    pendingId = id;
	    if (!urgent) {
		dismissDialog();
		dialog = new UPDialog(this, params);
		dialogActionCallback = callback;
		dialogPendingId = id;
		if (updateDialog == null || !updateDialog.isShowing())
		    dialog.show();
	    } else {
		// An existing urgent dialog is replaced. A showing ordinary dialog is hidden but kept in
		// `dialog` so it can come back; one that was not showing is dropped.
		if (updateDialog != null) {
		    updateDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
		    dialog.dismiss();
		} else {
		    dialog = null;
		}
		updateDialog = new UPDialog(this, params);
		updateDialog.show();
	    }
	}

    }

    public final boolean isUpdateDialogShowing() {
	return updateDialog != null && updateDialog.isShowing();
    }

    /**
     * Clearing the slot stops showPendingDialog from re-showing this dialog; the saved callback
     * and id are left as they are.
     */
    public final void dismissDialog() {
	if (dialog != null && dialog.isShowing())
	    dialog.dismiss();
	dialog = null;
    }

    /**
     * Restores the ordinary dialog's callback and id, which an urgent dialog overwrote, before
     * showing it again.
     */
    private void showPendingDialog() {
	if (dialog != null) {
	    actionCallback = dialogActionCallback;
	    pendingId = dialogPendingId;
	    dialog.show();
	}
    }

    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

	public void onTabChanged(String tabId) {
	    // Only the Mine tab needs refreshing when it becomes current.
	    if (getCurrentActivity() instanceof UPActivityMine)
		((UPActivityMine) getCurrentActivity()).refreshUserInfo();
	}
    };

    private IndexFilter tabSwitchListener = new IndexFilter() {

	// Always accepts. For example, tapping tab 4 while on tab 0 stores lastTab 0 and newTab 4.
	public boolean accept(final int index) {
	    lastTab = tabHost.getCurrentTab();
	    newTab = index;
	    return true;
	}
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	case 100:
	    // Result 100 keeps the recorded tab (4 in the example), any other result goes back to
	    // lastTab (0).
	    if (100 == resultCode) {
		tabHost.setCurrentTab(newTab);
	    } else {
		tabHost.setCurrentTab(lastTab);
	    }
	    break;
	case 124:
	    if (getCurrentActivity() instanceof UPActivityMine)
		((UPActivityMine) getCurrentActivity()).refreshUserInfo();
	    break;
	default:
	    break;
	}
    }

    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	// Set here and cleared in onDestroy, so the flag is true only between creation and
	// destruction.
	UpPreferences.putBoolean(this, "is_foreground", true, 1);
	dataEngine = UPDataEngine.getInstance(this);
	
	// Covers exactly the four actions handled in updateReceiver.
	IntentFilter iF = new IntentFilter();
	iF.addAction("com.unionpay.NEWVERSION");
	iF.addAction("com.unionpay.NEWVERSION.CLOSE");
	iF.addAction("com.unionpay.CONFLICT.CLOSE");
	iF.addAction("com.unionpay.CLOSE");
	// Only the app sends these, so no other app may reach the receiver: from API 33 it is not
	// exported, before that only holders of the app's signature permission reach it.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    this.registerReceiver(updateReceiver, iF, Context.RECEIVER_NOT_EXPORTED);
	} else {
	    this.registerReceiver(updateReceiver, iF, "com.unionpay.permission.CONTROL_RECEIVE", null);
	}

	// the layout's tab host, which TabActivity set up; Robolectric's getTabHost() hands back a new one
	tabHost = (UPTabHost) findViewById(android.R.id.tabhost);
	// The change listener is attached after setCurrentTab(0), so that initial call cannot reach
	// it.
	tabHost.setTabSwitchListener(tabSwitchListener);
	tabHost.setCurrentTab(0);
	tabHost.setOnTabChangedListener(tabChangeListener);

	Intent intent = new Intent(this, UPActivitySelection.class);
	// Only the selection tab receives the extras the screen was launched with.
	intent.putExtras(getIntent());
	// Tab indices follow this order: 0 selection, 1 coupon, 2 life, 3 card, 4 mine.
	addTab("label_tab_selection", R.drawable.btn_tab_selection, intent);
	addTab("label_tab_coupon", R.drawable.btn_tab_coupon, new Intent(this, UPActivityCoupon.class));
	addTab("label_tab_life", R.drawable.btn_tab_life, new Intent(this, UPActivityLife.class));
	addTab("label_tab_card", R.drawable.btn_tab_cards, new Intent(this, UPActivityCards.class));
	addTab("label_tab_mine", R.drawable.btn_tab_mine, new Intent(this, UPActivityMine.class));

    }

    /**
     * The indicator shows the icon above the localized label, and the same localized label serves
     * as the tab's tag.
     */
    private void addTab(final String name, final int drawableId, final Intent intent) {
	View v = View.inflate(this, R.layout.cell_tabs, null);
	UPTextView textView = (UPTextView) v.findViewById(R.id.tv_tab_name);
	Drawable icon = getResources().getDrawable(drawableId);
	textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
	textView.setText(LocalStrings.getString(name));
	tabHost.addTab(tabHost.newTabSpec(LocalStrings.getString(name)).setIndicator(v).setContent(intent));
    }

    protected void onDestroy() {
	// Pairs with the registration in onCreate.
	this.unregisterReceiver(updateReceiver);
	UpPreferences.putBoolean(this, "is_foreground", false, 1);
	super.onDestroy();
    }

    protected void onNewIntent(final Intent intent) {
	super.onNewIntent(intent);
	// The "info" extra picks a tab index; without it, the last requested tab is used.
	final int newTab = intent.getIntExtra("info", this.newTab);
	// Selecting the tab that is already current does not fire tabChangeListener, so the refresh is
	// done here.
	if (newTab == tabHost.getCurrentTab()) {
	    if (getCurrentActivity() instanceof UPActivityMine)
		((UPActivityMine) getCurrentActivity()).refreshUserInfo();
	}
	tabHost.setCurrentTab(newTab);
    }

    protected void onResume() {
	super.onResume();

    }

    /**
     * Makes the guide overlay visible and hands it back to the caller.
     */
    public final View getGuideView() {
	View v = findViewById(R.id.usr_guide_parent);
	v.setVisibility(View.VISIBLE);
	return v;
    }

    public final void switchTab(int index) {
	tabHost.setCurrentTab(index);
    }

    /**
     * Listener for ordinary dialogs. option true dismisses and clears the dialog, false leaves it
     * open, and the callback is cleared after one use.
     */
    private ToggleListener dialogCallback = new ToggleListener() {

	public void onSelected(boolean option) {
	    if (dialog != null) {
		if (option) {
		    dialog.dismiss();
		    dialog = null;
		}
		if (actionCallback != null) {
		    actionCallback.onConfirmed(pendingId);
		    actionCallback = null;
		}
	    }
	}

	public void onDeselected(boolean option) {
	    if (dialog != null) {
		if (option) {
		    dialog.dismiss();
		    dialog = null;
		}
		if (actionCallback != null) {
		    actionCallback.onCancelled(pendingId);
		    actionCallback = null;
		}
	    }
	}
    };
    
    /**
     * Listener for urgent dialogs. Either choice closes the dialog, reports once and then brings
     * back any held ordinary dialog, even if no update dialog was open.
     */
    ToggleListener updateDialogCallback = new ToggleListener() {

	public void onSelected(boolean option) {
	    if (updateDialog != null) {
		updateDialog.dismiss();
		updateDialog = null;
		if (actionCallback != null) {
		    actionCallback.onSkipped(pendingId);
		    actionCallback = null;
		}
	    }
	    showPendingDialog();
	}

	public void onDeselected(boolean option) {
	    if (updateDialog != null) {
		updateDialog.dismiss();
		updateDialog = null;
		if (actionCallback != null) {
		    actionCallback.onDismissed(pendingId);
		    actionCallback = null;
		}
	    }
	    showPendingDialog();
	   
	}

    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

	public void onClick(View v) {
	    if (dialog != null) {
		dialog.dismiss();
		dialog = null;
		if (actionCallback != null) {
		    // The clicked view's tag becomes the data, so a selection is known by its tag rather
		    // than its position.
		    actionCallback.onConfirmed(new UPID(pendingId.getID(), v.getTag()));
		    actionCallback = null;
		}
	    }
	}
    };

    // 更新结果处理
    protected final void handleUpdateResult(final UPID pendingID) {
	// Any held dialog is shown first. Id 6 closes update dialogs, downloads and finishes this
	// screen; id 1 does the same without finishing.
	showPendingDialog();
	switch (pendingID.getID()) {
	case 6:
	    // 收到这个广播后若当前活动页是更新对话框则立即关闭
	    sendBroadcast(new Intent("com.unionpay.NEWVERSION.CLOSE"));
	    // The data must be the UPUpdateInfo stored in the UPID when the receiver built the dialog.
	    downloadUpdate((UPUpdateInfo)pendingID.getData());
	    finish();
	    break;
	case 1:
	    // 收到这个广播后若当前活动页是更新对话框则立即关闭
	    sendBroadcast(new Intent("com.unionpay.NEWVERSION.CLOSE"));
	    downloadUpdate((UPUpdateInfo)pendingID.getData());
	    break;
	}
    }
    
    // 不下载更新时的处理
    protected final void handleUpdateOnPause(final UPID pendingID) {
	// Declining only broadcasts the close for id 1; for any other id it just brings back a held
	// dialog.
	showPendingDialog();
	switch (pendingID.getID()) {
	case 1:
	    // 收到这个广播后若当前活动页是更新对话框则立即关闭
	    sendBroadcast(new Intent("com.unionpay.NEWVERSION.CLOSE"));
	    break;
	}
    }

    // 调用更新服务进行下载
    private void downloadUpdate(UPUpdateInfo info) {
	UPLog.e("", "uuuu1:" + info.getUpdateUrl());
	// 准备intent
	UPDownloadAppInfo appInfo = new UPDownloadAppInfo();
	// The download service receives the app name and the update URL inside a UPDownloadAppInfo
	// under the "info" extra.
	appInfo.setName(LocalStrings.getString("app_name"));
	appInfo.setType(0);
	appInfo.setDownloadUrl(info.getUpdateUrl());
	Intent i = new Intent(this, UPDownloadService.class);
	i.putExtra("info", appInfo);

	// 启动更新服务
	startService(i);
    }
    
    /**
     * Listener for the update dialogs built by the receiver. Each choice closes the dialog and
     * routes pendingId, set when the dialog was shown, to handleUpdateResult or
     * handleUpdateOnPause.
     */
    ToggleListener updateNowCallback = new ToggleListener() {

	public void onSelected(boolean option) {
	    if (updateDialog != null) {
		updateDialog.dismiss();
		updateDialog = null;
		handleUpdateResult(pendingId);
	    }
	}

	public void onDeselected(boolean option) {
	    if (updateDialog != null) {
		updateDialog.dismiss();
		updateDialog = null;
		handleUpdateOnPause(pendingId);
	    }
	}

    };
    
}
