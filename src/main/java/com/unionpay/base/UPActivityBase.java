package com.unionpay.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.unionpay.R;
import com.unionpay.activity.ActionCallback;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.data.UPDataEngine;
import com.unionpay.gesture.GestureManager;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestInterceptingNetwork;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.network.model.UPMainTopItems;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Base of the app's screens: a title bar over the content, loading / empty / failed views, dialogs
 * and toasts, requests through NetworkManager with their answers in onRequestResult (success) and
 * onNavigateByAction (failure), page and event tracking, and the dialog callbacks of ActionCallback.
 */
public abstract class UPActivityBase extends Activity implements NetworkCallback, ActionCallback, IGestureParent {

	/** One request queue for the application that made it. */
	private static RequestInterceptingNetwork requestQueue;
	private static Context queueOwner;

	public UPDataEngine dataEngine;
	public GestureManager gestureManager;
	/** The request queue; ICCardHelper reads card data through it. */
	public RequestInterceptingNetwork networkManager;
	private NetworkManager requests;

	private View titleBar;
	private TextView titleText;
	private EditText titleEdit;
	private ImageView leftImage;
	private TextView leftText;
	private ImageView rightImage;
	private TextView rightText;
	private View contentContainer;
	private View loadingView;
	private TextView emptyView;
	private View failView;

	private UPDialog dialog;
	private UPDialog progressDialog;
	private UPID pendingId;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldInitData()) {
			initManagers();
		}
	}

	/**
	 * Creates the data engine, gesture manager and request queue. Runs in onCreate unless
	 * shouldInitData() says the page has to wait (the welcome page waits for the user's consent).
	 */
	protected final void initManagers() {
		dataEngine = UPDataEngine.getInstance(getApplicationContext());
		gestureManager = GestureManager.getInstance(getApplicationContext());
		synchronized (UPActivityBase.class) {
			if (requestQueue == null || queueOwner != getApplicationContext()) {
				requestQueue = RequestQueueFactory.createRequestQueue(getApplicationContext());
				queueOwner = getApplicationContext();
			}
		}
		networkManager = requestQueue;
		requests = new NetworkManager(networkManager, this, null, this);
	}

	protected boolean shouldInitData() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, getPageName());
		if (needsLoginCheck() && gestureManager != null) {
			gestureManager.checkGesturePassword(this);
		}
	}

	@Override
	protected void onPause() {
		TCAgent.onPageEnd(this, getPageName());
		super.onPause();
	}

	/** The app has left the foreground: the gesture lock times out unless a page comes back first. */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (level == TRIM_MEMORY_UI_HIDDEN && gestureManager != null) {
			gestureManager.sendTimeOutBroadcast(true);
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialogs();
		clearToast();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (allowsBackNavigation()) {
			finishUnlessHold();
		}
	}

	/** Name of the page in page tracking. */
	protected String getPageName() {
		return getClass().getSimpleName();
	}

	public boolean allowsBackNavigation() {
		return true;
	}

	/** Whether a transparent title bar lies over the top of the content. */
	public boolean allowsTitleOverlay() {
		return true;
	}

	/** Whether the gesture lock is checked when the page comes back. */
	public boolean needsLoginCheck() {
		return true;
	}

	public boolean isNavigationHidden() {
		return false;
	}

	public boolean isHomeButtonHidden() {
		return false;
	}

	/** Started with the extra "activity_hold", the page stays when the user leaves it. */
	public final boolean isHoldActivity() {
		return getIntent().getBooleanExtra("activity_hold", false);
	}

	/** How the login page that this page opens goes on afterwards (extra "type"). */
	public IGestureParent$LoginTimeoutType getLoginTimeoutType() {
		return (IGestureParent$LoginTimeoutType) getIntent().getSerializableExtra("type");
	}

	/** Tells the main page to close. */
	public final void sendCloseBroadcast() {
		sendBroadcast(new Intent("com.unionpay.CLOSE").setPackage(getPackageName()));
	}

	protected void finishUnlessHold() {
		if (!isHoldActivity()) {
			finish();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean isGestureModifiable() {
		return false;
	}

	@Override
	public boolean isPasswordModifiable() {
		return false;
	}

	// ---------------------------------------------------------------- title bar and content states

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.view_base);
		titleBar = findViewById(R.id.view_title_bar);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleEdit = (EditText) findViewById(R.id.et_title);
		leftImage = (ImageView) findViewById(R.id.iv_title_left);
		leftText = (TextView) findViewById(R.id.tv_title_left);
		rightImage = (ImageView) findViewById(R.id.iv_title_right);
		rightText = (TextView) findViewById(R.id.tv_title_right);
		loadingView = findViewById(R.id.view_base_loading);
		emptyView = (TextView) findViewById(R.id.tv_base_empty);
		failView = findViewById(R.id.tv_base_fail);
		FrameLayout content = (FrameLayout) findViewById(R.id.view_base_content);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentContainer = view;
		View.OnClickListener titleClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == leftImage || v == leftText) {
					onTitleLeftClick();
				} else {
					onTitleRightClick();
				}
			}
		};
		leftImage.setOnClickListener(titleClick);
		leftText.setOnClickListener(titleClick);
		rightImage.setOnClickListener(titleClick);
		rightText.setOnClickListener(titleClick);
		failView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingWithColor(Color.WHITE);
				onRetry();
			}
		});
		titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return UPActivityBase.this.onEditorAction(actionId);
			}
		});
		titleEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditClick();
			}
		});
		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onEditFocusChanged();
			}
		});
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			private String shown = "";

			@Override
			public void afterTextChanged(Editable s) {
				// Only a change of the text itself counts: setting the box up (one line, input type)
				// rewrites it with the same text.
				if (shown.equals(s.toString())) {
					return;
				}
				shown = s.toString();
				UPActivityBase.this.onTextChanged();
				onEditTextChanged(titleEdit, s);
			}
		});
	}

	/** The title bar appears once something is put in it, unless the page hides its navigation. */
	private void showTitleBar() {
		if (titleBar != null && !isNavigationHidden()) {
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleText(CharSequence text) {
		showTitleBar();
		titleText.setText(text);
		titleText.setVisibility(View.VISIBLE);
		titleEdit.setVisibility(View.GONE);
	}

	/** The text of the title search box. */
	public final String getTitleText() {
		return titleEdit.getText().toString();
	}

	public final void setLeftImage(Drawable drawable) {
		showTitleBar();
		leftImage.setImageDrawable(drawable);
		leftImage.setVisibility(isHomeButtonHidden() ? View.GONE : View.VISIBLE);
		leftText.setVisibility(View.GONE);
	}

	public final void setLeftButtonText(CharSequence text) {
		showTitleBar();
		leftText.setText(text);
		leftText.setVisibility(View.VISIBLE);
		leftImage.setVisibility(View.GONE);
	}

	public final void setRightImage(Drawable drawable) {
		showTitleBar();
		rightImage.setImageDrawable(drawable);
		rightImage.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
	}

	public final void setRightButtonText(CharSequence text) {
		showTitleBar();
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
	}

	public final void setRightButtonsEnabled(boolean enabled) {
		rightImage.setEnabled(enabled);
		rightText.setEnabled(enabled);
	}

	public final void disableLeftButtons() {
		leftImage.setVisibility(View.GONE);
		leftText.setVisibility(View.GONE);
	}

	public final void hideRightButtons() {
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
	}

	/** The title bar lies transparent over the content, when the page allows it. */
	public final void setTitleBarTransparent() {
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		if (allowsTitleOverlay()) {
			View frame = findViewById(R.id.view_base_frame);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, 0);
			frame.setLayoutParams(lp);
		}
	}

	/** The page content is kept out of screenshots and recent-apps previews. */
	public final void setSecureFlag() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	private void showTitleEdit() {
		showTitleBar();
		titleEdit.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);
	}

	public final void setTitleEditHint(CharSequence hint) {
		showTitleEdit();
		titleEdit.setHint(hint);
	}

	public final void setTitleEditText(CharSequence text) {
		showTitleEdit();
		titleEdit.setText(text);
		titleEdit.setSelection(titleEdit.getText().length());
	}

	/** Colour of the text typed in the title search box. */
	public final void setTitleEditLength(int color) {
		titleEdit.setTextColor(color);
	}

	/** The title search box takes one line of text and offers "search" on the keyboard. */
	public final void setTitleEditInputType() {
		showTitleEdit();
		titleEdit.setSingleLine();
		titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		titleEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	public final void setTitleEditBackground() {
		showTitleEdit();
		titleEdit.setBackgroundColor(Color.WHITE);
	}

	public final void setTitleSearchIcon() {
		showTitleEdit();
		titleEdit.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
	}

	protected void onTitleLeftClick() {
		finishUnlessHold();
	}

	protected void onTitleRightClick() {
	}

	/** The keyboard action of the title search box; true when handled. */
	protected boolean onEditorAction(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			onKeyboardDone();
			return true;
		}
		return false;
	}

	protected void onKeyboardDone() {
	}

	protected void onEditClick() {
	}

	protected void onEditFocusChanged() {
	}

	/** The title search text changed (before onEditTextChanged hears what it is). */
	protected void onTextChanged() {
	}

	protected void onEditTextChanged(View view, Editable text) {
	}

	private void showState(View shown) {
		View[] states = { contentContainer, loadingView, emptyView, failView };
		for (View v : states) {
			v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
		}
	}

	public void showContent() {
		showState(contentContainer);
	}

	/** The loading view over a background of the given colour. */
	public void showLoadingWithColor(int color) {
		loadingView.setBackgroundColor(color);
		showState(loadingView);
	}

	public void showEmptyView(String message) {
		emptyView.setText(message);
		showState(emptyView);
	}

	/** The "load failed" view; a tap on it calls onRetry. */
	public void showLoadFailDefault() {
		showState(failView);
	}

	protected void onRetry() {
	}

	// ---------------------------------------------------------------- dialogs and toasts

	/**
	 * Shows a dialog; its buttons answer with onConfirmed / onCancelled(id), or for an urgent
	 * dialog with onSkipped / onDismissed(id).
	 */
	public void showDialog(final UPID id, final boolean urgent, UPDialogParams params) {
		if (isFinishing()) {
			return;
		}
		dismissDialog();
		pendingId = id;
		params.setListener(new ToggleListener() {
			@Override
			public void onSelected(boolean option) {
				if (option) {
					dismissDialog();
				}
				if (urgent) {
					onSkipped(id);
				} else {
					onConfirmed(id);
				}
			}

			@Override
			public void onDeselected(boolean option) {
				if (option) {
					dismissDialog();
				}
				if (urgent) {
					onDismissed(id);
				} else {
					onCancelled(id);
				}
			}
		});
		dialog = new UPDialog(getParent() != null ? getParent() : this, params);
		dialog.show();
		if (dialog.getPositiveButton() != null) {
			onDialogButtonCreated(id, dialog.getPositiveButton());
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public final void showConfirmDialog(int id, String message, String positive, String negative) {
		showDialogWithFourTexts(new UPID(id), null, message, positive, negative);
	}

	public final void showConfirmDialogForId(UPID id, String message, String positive, String negative) {
		showDialogWithFourTexts(id, null, message, positive, negative);
	}

	public final void showConfirmDialogFull(int id, String title, String message, String positive, String negative) {
		showDialogWithFourTexts(new UPID(id), title, message, positive, negative);
	}

	/** A message dialog; a null or empty button text leaves that button out. */
	public final void showDialogWithFourTexts(UPID id, String title, String message, String positive,
			String negative) {
		showDialog(id, false, new UPDialogBuilder().setTitle(title).setMessage(message)
				.setPositiveText(TextUtils.isEmpty(positive) ? null : positive)
				.setNegativeText(TextUtils.isEmpty(negative) ? null : negative).getParams());
	}

	/**
	 * A list of labelled icons above a check box with remindText: a tapped row tells the listener
	 * its index and closes the list, the box tells it its state.
	 */
	public final <L extends android.content.DialogInterface.OnClickListener & android.widget.CompoundButton.OnCheckedChangeListener> void showIconListDialog(
			UPID id, String title, String[] labels, Drawable[] icons, String remindText, final L listener) {
		android.widget.LinearLayout content = new android.widget.LinearLayout(this);
		content.setOrientation(android.widget.LinearLayout.VERTICAL);
		final android.app.AlertDialog list = new android.app.AlertDialog.Builder(this).setTitle(title).setView(content).create();
		for (int i = 0; i < labels.length; i++) {
			android.widget.TextView row = new android.widget.TextView(this);
			row.setText(labels[i]);
			row.setCompoundDrawablesWithIntrinsicBounds(icons[i], null, null, null);
			row.setPadding(24, 24, 24, 24);
			final int which = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.dismiss();
					listener.onClick(list, which);
				}
			});
			content.addView(row);
		}
		android.widget.CheckBox remind = new android.widget.CheckBox(this);
		remind.setText(remindText);
		remind.setOnCheckedChangeListener(listener);
		content.addView(remind);
		list.show();
	}

	/**
	 * A list to pick one entry from, with an icon for each when icons are given and radio marks
	 * (0: the default ones) when single; the pick answers onConfirmed(UPID(id, its index)).
	 */
	public final void showSelectionDialog(final UPID id, CharSequence title, boolean single, String[] entries,
			int[] icons, int normalRadio, int checkedRadio) {
		if (isFinishing()) {
			return;
		}
		dismissDialogs();
		com.unionpay.widget.SelectorItem[] items = new com.unionpay.widget.SelectorItem[entries.length];
		for (int i = 0; i < entries.length; i++) {
			items[i] = new com.unionpay.widget.SelectorItem();
			items[i].leftText = entries[i];
			items[i].name = entries[i];
			items[i].iconResId = icons == null ? 0 : icons[i];
			items[i].normalRadioResId = normalRadio;
			items[i].checkedRadioResId = checkedRadio;
		}
		final com.unionpay.widget.SelectorDialog[] selector = new com.unionpay.widget.SelectorDialog[1];
		selector[0] = new com.unionpay.widget.SelectorDialog(this, title == null ? "" : title.toString(), items, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selector[0].dismiss();
						onConfirmed(new UPID(id.getID(), v.getTag()));
					}
				});
		selector[0].setShowRadioButtons(single);
		selector[0].show();
	}

	/** A message with one "OK" button. */
	public final void showMessageDialog(int id, String message) {
		showConfirmDialog(id, message, LocalStrings.getString("btn_ok"), null);
	}

	/** A progress dialog the user cannot dismiss; dismissDialogs closes it. */
	public final void showProgressDialog(CharSequence message) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new UPDialog(getParent() != null ? getParent() : this, new UPDialogBuilder()
				.setDialogType(UPDialogParams.DialogType.PROGRESS).setMessage(message).getParams());
		progressDialog.show();
	}

	/** Closes the progress dialog and any open dialog. */
	public final void dismissDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		dismissDialog();
	}

	/** The confirming button of the dialog just shown, for a page that enables it later. */
	protected void onDialogButtonCreated(UPID id, View button) {
	}

	@Override
	public void onConfirmed(UPID id) {
	}

	@Override
	public void onCancelled(UPID id) {
	}

	@Override
	public void onSkipped(UPID id) {
	}

	@Override
	public void onDismissed(UPID id) {
	}

	public final void showToastMessage(String message) {
		clearToast();
		toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** A toast with an icon above the message. */
	public final void showToastWithIcon(String message, int iconId) {
		clearToast();
		TextView view = new TextView(this);
		view.setText(message);
		view.setTextColor(Color.WHITE);
		view.setBackgroundDrawable(new ColorDrawable(0xCC000000));
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setCompoundDrawablePadding(pad);
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		toast = new Toast(getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/** A toast with the warning icon. */
	public final void showToastWithIconMessage(String message) {
		showToastWithIcon(message, android.R.drawable.ic_dialog_alert);
	}

	public final void clearToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	// ---------------------------------------------------------------- requests

	/** JSON request to the server. */
	public final void sendRequest(UPID id, UPRequest request) {
		requests.sendRequest(id, AppConfig.serverUrl, Encrypt.NONE, request);
	}

	public final void sendRequestById(int id, UPRequest request) {
		sendRequest(new UPID(id), request);
	}

	/** JSON request to the server with an encrypted body. */
	public final void sendEncryptedRequest(UPID id, Encrypt encrypt, UPRequest request) {
		requests.sendRequest(id, AppConfig.serverUrl, encrypt, request);
	}

	public final void sendEncryptedRequestById(int id, Encrypt encrypt, UPRequest request) {
		sendEncryptedRequest(new UPID(id), encrypt, request);
	}

	/** Form request to a wallet address. */
	public final void sendWalletRequest(UPID id, String url, UPRequest request) {
		requests.sendFormRequest(id, url, Encrypt.NONE, request);
	}

	public final void sendWalletRequestById(int id, String url, UPRequest request) {
		sendWalletRequest(new UPID(id), url, request);
	}

	/** Form request to a wallet address with encrypted values. */
	public final void sendWalletRequestWithId(UPID id, String url, Encrypt encrypt, UPRequest request) {
		requests.sendFormRequest(id, url, encrypt, request);
	}

	public final void sendRequestWithData(int id, String url, Encrypt encrypt, UPRequest request) {
		sendWalletRequestWithId(new UPID(id), url, encrypt, request);
	}

	/**
	 * Reads the answer of a request; null when it failed, which then reaches onNavigateByAction.
	 */
	public final <T extends UPRespParam> T sendRequestSync(UPID id, String response, Class<T> type) {
		return requests.parseResponse(id, response, type);
	}

	/** sendRequestSync that keeps the answer as the offline copy only when saveOffline says so. */
	public final <T extends UPRespParam> T sendRequestSyncFlag(UPID id, String response, Class<T> type,
			boolean saveOffline) {
		return requests.parseResponseWithCache(id, response, type, saveOffline);
	}

	/** Treats a request as failed with the given code. */
	public final void handleResult(UPID id, String errorCode) {
		onError(id, errorCode, ErrorMessages.getErrorMessage(errorCode));
	}

	@Override
	public final void onResult(UPID id, String response) {
		if (!isFinishing()) {
			onRequestResult(id, response);
		}
	}

	/** Also reached from the worker threads that parse answers, so the screen hears of it on its own thread. */
	@Override
	public final void onError(final UPID id, final String errorCode, final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					onNavigateByAction(id, errorCode, errorMessage);
				}
			}
		});
	}

	protected void onRequestResult(UPID id, String response) {
	}

	/** A request failed: the progress dialog closes and the message shows. */
	protected void onNavigateByAction(UPID id, String errorCode, String errorMessage) {
		dismissDialogs();
		if (!TextUtils.isEmpty(errorMessage)) {
			showToastWithIconMessage(errorMessage);
		}
	}

	// ---------------------------------------------------------------- navigation

	private Intent webIntent(String url) {
		return new Intent().setClassName(this, "com.unionpay.cordova.UPActivityWeb").putExtra("url", url);
	}

	public final void openWebPageAuto(String url) {
		startActivity(webIntent(url));
	}

	/** A web page with the app configuration it is to run with. */
	public final void startWebPage(String url, String appConfigs) {
		startActivity(webIntent(url).putExtra("appConfigs", appConfigs));
	}

	/** Back to the main tabs, closing the pages above them. */
	public final void goToMain() {
		startActivity(new Intent().setClassName(this, "com.unionpay.activity.UPActivityMain")
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}

	public final void startLoginForResult(int requestCode) {
		Intent intent = new Intent().setClassName(this, "com.unionpay.activity.UPActivityLogin");
		intent.putExtra("activity_hold", true);
		startActivityForResult(intent, requestCode);
	}

	/** Another device logged in with this account: the user is logged out and sent to login. */
	public final void logoutOnConflict(String message) {
		showToastWithIconMessage(message);
		gestureManager.onOtherLogin(this);
	}

	/**
	 * Delegated actions; 1 checks that a user is logged in and otherwise starts the login page,
	 * answering whether the caller may go on.
	 */
	public final Object callDelegate(int action, Object... args) {
		if (action == 1) {
			if (dataEngine.isUserLoggedIn()) {
				return Boolean.TRUE;
			}
			startLoginForResult(124);
			return Boolean.FALSE;
		}
		return null;
	}

	public final boolean openLifeAppEntrance(UPLifeAppItems item, int entrance, String from, int position) {
		return openApp(dataEngine.getAppInfo(item.getAppId()), entrance);
	}

	public final boolean openMainTopItem(UPMainTopItems item, int entrance, String from, int position) {
		return openApp(dataEngine.getAppInfo(item.getAppID()), entrance);
	}

	/**
	 * Opens an app: its native screen, or its dest as a web page; through the login check when the
	 * app needs a user. False when the app is unknown or has nowhere to go.
	 */
	private boolean openApp(UPAppInfo info, int entrance) {
		if (info == null) {
			return false;
		}
		Intent intent = info.getIntentByAppDestPrefix(this);
		if (intent == null) {
			if (TextUtils.isEmpty(info.getDest())) {
				return false;
			}
			intent = webIntent(info.getDest());
		}
		intent.putExtra("current_app", info);
		intent.putExtra("entrance", entrance);
		Intent delegate = new Intent().setClassName(this, "com.unionpay.activity.life.UPActivityLifeAppDelegate");
		delegate.putExtra("needLoginCheck", info.needLogin());
		delegate.putExtra("innerIntent", intent);
		startActivity(delegate);
		return true;
	}

	/** Copies an asset into the app's files folder; false when it cannot. */
	protected final boolean copyAssetToFile(String name) {
		AssetManager assets = getAssets();
		try {
			InputStream in = assets.open(name);
			OutputStream out = new FileOutputStream(new File(getFilesDir(), name));
			// Readable by all, so that the package installer can open the copied file.
			new File(getFilesDir(), name).setReadable(true, false);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// ---------------------------------------------------------------- tracking

	public final void trackEventName(String event) {
		TCAgent.onEvent(this, event);
	}

	public final void trackEventSimple(String event, String[] keys, Object[] values) {
		trackEvent(event, "", keys, values);
	}

	/** An event with a label and values under the given keys. */
	public final void trackEvent(String event, String label, String[] keys, Object[] values) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
			map.put(keys[i], values[i]);
		}
		TCAgent.onEvent(this, event, label, map);
	}

	/** The user went to a part of the app: tracked as the event "module" with the action as label. */
	public final void navigateToModule(String module, String action) {
		trackEvent(module, action, null, null);
	}
}
