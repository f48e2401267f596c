/*
 * Unlocks the app with the gesture pattern stored in the session, allowing at most five wrong
 * drawings in a row, counted across visits. onCreate loads the stored pattern and the saved error
 * count, and starts gesture setup instead when no pattern is stored. Each drawn pattern reaches
 * onPatternDetected, which updates and saves the error count. A match either finishes the unlock
 * at once or, when logged out, first sends login request 74, whose reply or error handler then
 * calls onPasswordVerified. Reaching five errors disables drawing and opens the dialog whose
 * confirmation (item 2000) hands control back to the session manager.
 */
package com.unionpay.clientbase;

import android.os.Bundle;
import android.view.View;

import com.unionpay.data.UserData;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.GesturePatternListener;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityGesturePassword extends UPActivityBase implements GesturePatternListener {
	private UPTextView nameView;
	private UPTextView tipsView;
	private UPGesturePasswordLayout gestureLayout;
	private UPTextView forgetButton;
	private UPTextView otherSignInButton;
	/**
	 * Holds the session's user name, not a pattern; updateNameView shows it in nameView.
	 */
	private String savedPattern = null;
	/**
	 * Copy of the pattern stored in the session, filled once in onCreate; every drawn pattern is
	 * compared against it.
	 */
	private List<Integer> enteredPattern = new ArrayList<Integer>();
	/**
	 * Consecutive wrong drawings. It is seeded from the session in onCreate and written back after
	 * every attempt, so the count carries over when the screen is opened again.
	 */
	private int errorCount = 0;
	/**
	 * Returned by getActivityType; replaced by the intent extra "type" in onCreate when present.
	 */
	private int loginType = 1;

	/**
	 * Resolves a colour resource id by name through ResourceUtils, then reads its value from the
	 * resources.
	 */
	private int getColorByName(String name) {
		int resID = ResourceUtils.getResourceId(name, "color");
		return getResources().getColor(resID);
	}

	// Used by GesturePasswordClickListener
	static int getResourceId(String name, String type) {
		return ResourceUtils.getResourceId(name, type);
	}

	// Used by GesturePasswordClickListener
	static void showForgetPasswordDialog(UPActivityGesturePassword activity) {
		activity.showDialogWithButtons(1000,
				StringResources.getString("tips_forget_gesture_password_and_relogin"),
				StringResources.getString("btn_relogin"), StringResources.getString("btn_cancel"));
	}

	// Used by GesturePasswordClickListener
	static void signInOtherWay(UPActivityGesturePassword activity) {
		activity.sessionManager.gotoOtherSignIn(activity);
		activity.finish();
	}

	/**
	 * left is the number of tries remaining and is substituted into the formatted error text; 0 is
	 * passed once the limit is reached.
	 */
	private void showErrorTip(int left) {
		String tips = String.format(StringResources.getString("text_gesture_password_error"), left);
		tipsView.setTextColor(getColorByName("gesture_password_tip_color"));
		tipsView.setText(tips);
	}

	/**
	 * Lets the session manager react to the exhausted limit before showing the one-button dialog
	 * with item id 2000, which onItemSelected handles.
	 */
	private void showTryOverDialog() {
		sessionManager.handleTooManyErrors(this);
		showDialogWithButtons(2000, StringResources.getString("tips_try_over_error"), StringResources.getString("btn_ok"), null);
	}

	private View.OnClickListener clickListener = new GesturePasswordClickListener(this);

	/**
	 * Logged in (already, or by the login reply 74): the unlock is complete, so the screen closes.
	 * Still logged out after the login reply: it clears the tip and re-enables drawing.
	 */
	private void onPasswordVerified() {
		if (!isLoggedOut()) {
			sessionManager.onUnlocked();
			finish();
		} else {
			tipsView.setText(null);
			gestureLayout.enableInput();
		}
	}

	private boolean isLoggedOut() {
		return !sessionManager.isLoggedIn();
	}

	private void updateNameView() {
		nameView.setTextColor(getColorByName("white"));
		nameView.setText(savedPattern);
	}

	@Override
	public final boolean isFeatureEnabled() {
		return false;
	}

	@Override
	protected final String getPageName() {
		return "PatternLockView";
	}

	@Override
	protected final void onItemSelected(int itemID) {
		super.onItemSelected(itemID);
		// 1000 comes from the forget-password dialog and 2000 from the try-over dialog; both leave
		// this screen after handing off to the session manager.
		switch (itemID) {
		case 1000:
			sessionManager.relogin(this);
			finish();
			return;
		case 2000:
			sessionManager.onTryOverConfirmed(this);
			finish();
			return;
		default:
			return;
		}
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		UPLog.d("onResult", "requestID:" + request.getRequestId() + "|result:" + result);
		JSONObject obj;
		try {
			// A JSON parse failure goes to the catch, which passes the request on with key 10003
			// instead of completing the unlock.
			obj = parseResponse(request, result);
			if (obj != null) {
				switch (request.getRequestId()) {
				case 74:
					// Stores the login reply as the current user before onPasswordVerified checks
					// the login state.
					dataManager.setUserData(new UserData().parse(obj.toString()));
					dismissDialog();
					onPasswordVerified();
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String errorCode, String errorDesc) {
		super.handleResponseCode(request, errorCode, errorDesc);
		UPLog.d("onError", "requestID:" + request.getRequestId() + "|errorCode:" + errorCode + "|errorDesc" + errorDesc);
		switch (request.getRequestId()) {
		case 74:
			// A failed login clears the user data; if the session then reports logged out,
			// onPasswordVerified re-enables drawing so the user can try again.
			dismissDialog();
			dataManager.setUserData((UserData) null);
			onPasswordVerified();
			return;

		case 75:
			clearUserData();
			break;
		}
	}

	@Override
	public final void initLoadingViews() {
		gestureLayout.clearPattern();
	}

	@Override
	public final void initTitleBar() {
		updateNameView();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(ResourceUtils.getResourceId("activity_gesture_password", "layout"));

		setTitleText(StringResources.getString("title_getsture_password"));

		nameView = (UPTextView) findViewById(ResourceUtils.getResourceId("name", "id"));
		tipsView = (UPTextView) findViewById(ResourceUtils.getResourceId("tips", "id"));
		forgetButton = (UPTextView) findViewById(ResourceUtils.getResourceId("btn_forget_gesture_password", "id"));
		otherSignInButton = (UPTextView) findViewById(ResourceUtils.getResourceId("btn_other_sign_in", "id"));
		gestureLayout = (UPGesturePasswordLayout) findViewById(ResourceUtils.getResourceId("gesture_lock", "id"));
		gestureLayout.setPatternListener(this);
		forgetButton.setOnClickListener(clickListener);
		otherSignInButton.setOnClickListener(clickListener);
		loginType = getIntent().getIntExtra("type", loginType);

		// 获取连续输错次数，判断是否已经达到5次
		savedPattern = sessionManager.getUserName();
		int left;
		// With no stored pattern there is nothing to verify, so setup starts and this screen
		// closes before any tip or name is shown.
		List<Integer> patterns = sessionManager.getPatterns();
		UPLog.e("patterns", "patterns:" + (patterns == null ? 0 : patterns.size()));
		if (patterns == null || patterns.size() <= 0) {
			SessionManager sessionManager = this.sessionManager;
			sessionManager.startGestureSetting(this);

			finish();

			return;
		}

		if (patterns != null) {
			this.enteredPattern.clear();
			this.enteredPattern.addAll(patterns);
		}
		this.errorCount = this.sessionManager.getErrorCount();
		// Example: a saved count of 3 shows 5 - 3 = 2 tries left; a count of 5 or more gives left
		// <= 0, so drawing is blocked at once and the try-over dialog reopens.
		if (errorCount > 0) {
			left = 5 - errorCount;
			if (left <= 0) {
				this.gestureLayout.disableInput();
				showErrorTip(0);
				showTryOverDialog();
			} else {
				showErrorTip(left);
				updateNameView();
			}
		} else {
			updateNameView();
		}
	}

	@Override
	public final int getActivityType() {
		return loginType;
	}

	@Override
	public final void onPatternDetected(List<Integer> pattern) {
		UPLog.d("onPatternDetected", "size:" + pattern.size());
		// The count is raised before comparing and reset on a match, so a wrong drawing after 4
		// errors makes it 5 and left becomes 0 below.
		this.errorCount = this.errorCount + 1;
		SessionManager sessionManager = this.sessionManager;
		boolean matched = SessionManager.patternsEqual(this.enteredPattern, pattern);
		if (matched) {
			this.errorCount = 0;
		}
		// 保存本次错误次数
		int errors = this.errorCount;
		this.sessionManager.saveErrorCount(errors);
		if (matched) {
			// Input stays off until verification completes; onPasswordVerified turns it back on
			// when the user is still logged out.
			this.gestureLayout.disableInput();
			// Already logged in: the unlock completes without a network call.
			if (!this.isLoggedOut()) {
				this.onPasswordVerified();
			} else {
				this.showMessageDialog((CharSequence) StringResources.getString("tip_processing"));
				String userId = this.sessionManager.getUserId();

				// The saved timestamp for this user (key order_upd_ts, separator, user id) falls
				// back to the current time when absent, and is sent with the login message.
				String timestamp = PrefUtils.readString(this, "order_upd_ts" + File.separator + userId,
						UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), 1);
				NetRequest request = UPMessageFactory.createLoginMessage(timestamp, "11");
				// The reply arrives under id 74 in onRequestSuccess or handleResponseCode; drawing
				// stays disabled until then.
				requestData(74, request);
			}
		} else {
			// Example: after the third wrong drawing errorCount is 3, so the tip reports 2 tries
			// left.
			int left = 5 - errorCount;
			if (left <= 0) {
				this.gestureLayout.disableInput();
				showErrorTip(0);
				showTryOverDialog();
			} else {
				showErrorTip(left);
			}

		}
	}

}
