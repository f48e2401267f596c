/*
 * Guides the user through creating a gesture pattern in two draws: the first must touch at least
 * four points and is kept in firstPattern, and the second must match it. setupStep records which
 * draw is expected, and a mismatch keeps the screen on step two until resetToFirstStep runs. A
 * match sends request 75, and only its successful reply saves the pattern through
 * finishSetting(true); an error reply returns to step one. Leaving through goBack finishes with
 * false without saving.
 */
package com.unionpay.clientbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unionpay.io.NetRequest;
import com.unionpay.ui.GesturePatternListener;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.ui.UPGesturePasswordTipsLayout;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityGesturePasswordReset extends UPActivityBase implements GesturePatternListener {
	private TextView tipsText;
	private TextView resetButton;
	private TextView noSetButton;
	private UPGesturePasswordTipsLayout tipsLayout;
	private UPGesturePasswordLayout gestureLayout;

	/**
	 * 1 expects the first draw and 2 the confirming draw; no other value is ever set.
	 */
	private int setupStep = 1;
	/**
	 * First accepted pattern, kept until a confirmed save clears it or the next accepted first
	 * draw replaces it.
	 */
	private List<Integer> firstPattern = new ArrayList<Integer>();

	// Used by GestureSkipClickListener
	static void skipGestureSetting(UPActivityGesturePasswordReset activity) {
		activity.sessionManager.skipSetting();
		activity.finish();
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, so hiding it does not shift the
	 * neighbouring views.
	 */
	private void setResetButtonVisible(boolean visible) {
		if (visible) {
			resetButton.setVisibility(View.VISIBLE);
		} else {
			resetButton.setVisibility(View.INVISIBLE);
		}
	}

	private View.OnClickListener resetListener = new GestureResetClickListener(this);
	private View.OnClickListener noSetListener = new GestureSkipClickListener(this);

	/**
	 * Hides the reset button, restores the opening tip and clears both the preview and the drawing
	 * grid; firstPattern itself is overwritten by the next accepted first draw.
	 */
	final void resetToFirstStep() {
		setResetButtonVisible(false);
		tipsText.setText(StringResources.getString("text_set_draw_gesture_password"));
		setupStep = 1;
		tipsLayout.clearPattern();
		gestureLayout.clearPattern();
	}

	/**
	 * On success saves firstPattern to the session and then clears it; in either case the session
	 * manager is told the outcome and the screen closes.
	 */
	private void finishSetting(boolean success) {
		if (success) {
			setupStep = 1;
			this.sessionManager.savePattern(this.firstPattern);
			this.firstPattern.clear();
			showToastMessage(StringResources.getString("text_set_matched"));
		}
		SessionManager sessionManager = this.sessionManager;
		sessionManager.onSettingFinished(success);

		finish();
	}

	@Override
	protected final void goBack() {
		// When isHoldActivity reports true, back is ignored and the screen stays open.
		if (!isHoldActivity()) {
			finishSetting(false);
		}
	}

	@Override
	public final boolean isFeatureEnabled() {
		return true;
	}

	@Override
	protected final String getPageName() {
		return "PatternLockView";
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		UPLog.d("onResult", "requestID:" + request.getRequestId() + "|result:" + result);
		JSONObject obj;
		try {
			obj = parseResponse(request, result);
			if (obj != null) {
				switch (request.getRequestId()) {
				case 75:
					dismissDialog();
					finishSetting(true);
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
		// The dialog is dismissed for any failed request, while only request 75 resets the setup.
		dismissDialog();
		switch (request.getRequestId()) {
		case 75:
			resetToFirstStep();
		}
	}

	@Override
	public final void initLoadingViews() {
		gestureLayout.clearPattern();
	}

	@Override
	public final void initTitleBar() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId("activity_gesture_password_reset", "layout"));

		setTitleText(StringResources.getString("title_setting_gesture_password"));

		tipsText = (TextView) findViewById(ResourceUtils.getResourceId("tips", "id"));
		resetButton = (TextView) findViewById(ResourceUtils.getResourceId("setting_reset", "id"));
		noSetButton = (TextView) findViewById(ResourceUtils.getResourceId("setting_noset", "id"));
		tipsLayout = (UPGesturePasswordTipsLayout) findViewById(ResourceUtils.getResourceId("gesture_lock_tips", "id"));
		gestureLayout = (UPGesturePasswordLayout) findViewById(ResourceUtils.getResourceId("gesture_lock", "id"));
		gestureLayout.setPatternListener(this);

		resetButton.setOnClickListener(resetListener);
		noSetButton.setOnClickListener(noSetListener);

		setupStep = 1;
		// Paired with onSettingFinished in finishSetting, which reports how the setup ended.
		this.sessionManager.onSettingStarted();

		boolean actionbar = false;
		Intent intent = getIntent();
		if (intent != null) {
			actionbar = intent.getBooleanExtra("gesture_special", false);
		}

		// With the gesture_special extra set, the title bar offers a back action and the noset
		// button is hidden; without it the noset button is shown.
		if (actionbar) {
			setLeftText(StringResources.getString("btn_back"));
			noSetButton.setVisibility(View.GONE);
		} else {
			noSetButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPatternDetected(List<Integer> pattern) {
		UPLog.d("onPatternDetected", "size:" + pattern.size());

		if (setupStep == 1) {
			// Example: a 3-point draw shows the too-short tip filled with 4 and stays on step 1; a
			// draw of 4 points is accepted.
			if (pattern.size() < 4) {
				String tips = String.format(StringResources.getString("text_set_gesture_password_too_short"), 4);
				tipsText.setText(tips);
			} else {
				tipsText.setText(StringResources.getString("text_set_redraw_gesture_password"));
				// The accepted draw is previewed in the tips layout and copied, so the confirming
				// draw is compared against this copy.
				tipsLayout.showPattern(pattern);
				if (pattern != null) {
					this.firstPattern.clear();
					this.firstPattern.addAll(pattern);
				}
				setupStep = 2;
			}
		} else if (setupStep == 2) {
			List<Integer> currentPattern = firstPattern;

			SessionManager sessionManager = this.sessionManager;
			// A match does not save yet; the pattern is stored only when reply 75 succeeds.
			boolean equal = SessionManager.patternsEqual(currentPattern, pattern);
			if (equal) {
				this.showMessageDialog(StringResources.getString("tip_processing"));
				NetRequest request = UPMessageFactory.createSetGestureMessage("1");
				this.requestData(75, request);
			} else {
				// On a mismatch the step stays 2, so the next draw is compared with the same first
				// pattern; the reset button offers the way back to step 1.
				tipsText.setText(StringResources.getString("text_set_not_matched"));
				setResetButtonVisible(true);
			}
		}
	}
}
