/*
 * Loads the user's current welcome message, lets them edit it within a 16-character limit, and
 * saves it. onCreate sets up the field and calls onCancel, which sends request 46. onRequestResult
 * then fills the field and shows the content. If request 46 fails, onNavigateByAction shows the
 * load-failure view, and its retry sends request 46 again. The title's right button checks the
 * trimmed text against a minimum length and a regex, then sends request 47. When that succeeds,
 * the text is copied into dataEngine's user info and the screen closes.
 */
package com.unionpay.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.req.UPWelcomeInfoReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.UPTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UPActivityMyInfo extends UPActivityBase{
	EditText welcomeEdit;
	UPTextView tipView;
	int selectionEnd = 0, selectionStart = 0;
	/**
	 * Read once when the class loads; every save attempt must match the whole trimmed text against
	 * it.
	 */
	private static final String welcomeInfoRegex = LocalStrings.getString("welcome_info_regex");
	/**
	 * Set from the load response; while it is empty the field keeps showing its hint.
	 */
	private String welcomeInfo = "";

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean state = false;
			// Reads the field and trims it, so text that is only whitespace keeps the save button
			// disabled.
			String trimValue = welcomeEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(trimValue)) {
				state = true;
			}
			setRightButtonsEnabled(state);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				int inputSize = s.toString().length();
				selectionStart = welcomeEdit.getSelectionStart();
				selectionEnd = welcomeEdit.getSelectionEnd();
			
				int maxLength = 16;
				if (inputSize <= maxLength) {
					tipView.setText(String.format(
							LocalStrings.getString("tip_input_limit"),
							(maxLength - inputSize)));
					tipView.setTextColor(getResources().getColor(R.color.deepgray));
				} else {
					// Removes the overflow just before the cursor. Example: with 18 characters and
					// the cursor at 18, it deletes positions 16 to 18, which drops the two most
					// recently typed characters.
					s.delete(selectionEnd - (inputSize - maxLength),
							selectionEnd);
					// The start is captured before the deletion so it can be put back after
					// setText resets the cursor.
					int tempSelection = selectionStart;
					// setText runs this watcher again. That nested call takes the within-limit
					// branch, so the error tip and red color set below are what the user finally
					// sees.
					welcomeEdit.setText(s);
					welcomeEdit.setSelection(tempSelection);
					tipView.setText(String.format(
							LocalStrings.getString("tip_input_error"),
							maxLength));
					tipView.setTextColor(getResources().getColor(R.color.red));
				}

				// Any line break from pasted or multi-line input becomes a space. The setText here
				// also runs the watcher again.
				if (s.toString().contains("\n")) {
					String tipBlank = s.toString().replaceAll("\n", " ");
					welcomeEdit.setText(tipBlank);
				}
			}
		}
	};

	private void onCancel() {
		UPUserGetReqReqParam param = new UPUserGetReqReqParam(DeviceInfo.getOsName(),
				DeviceInfo.getSdkVersion());
		UPRequest<UPUserGetReqReqParam> req = new UPRequest<UPUserGetReqReqParam>(
				"user.newGet", param);
		// ID 46 routes the response to case 46 in onRequestResult and to the failure branch in
		// onNavigateByAction.
		sendEncryptedRequestById(46, UPNetworkRequest.Encrypt.VID, req);
	}

	@Override
	protected final void onRequestResult(UPID uPID, String result) {
		super.onRequestResult(uPID, result);
		switch (uPID.getID()) {
		case 46: {
			// A null result leaves the loading state in place and does not call showContent.
			UPUserGetRespParam respParam = sendRequestSync(
					uPID, result, UPUserGetRespParam.class);
			if (respParam != null) {
				UPUserInfo userInfo = respParam.getUserInfo();
				// Only the welcome message is replaced; every other field of the cached user info
				// is kept.
				UPUserInfo tInfo = dataEngine.getUserInfo();
				tInfo.setWelcomeInfo(userInfo.getWelcomeInfo());
				dataEngine.setUserInfo(tInfo);
				welcomeInfo = dataEngine.getUserInfo().getWelcomeInfo();
				if (!TextUtils.isEmpty(welcomeInfo)) {
					welcomeEdit.setText(welcomeInfo);
				}
				showContent();
			}
			break;
		}
		case 47: {
			UPRespParam updateRespParam = sendRequestSync(uPID,
					result, UPRespParam.class);
			if (updateRespParam != null) {
				dismissDialogs();
				showToastWithIconMessage(LocalStrings
						.getString("toast_myinfo_update_succ"));
				UPUserInfo tInfo = dataEngine.getUserInfo();
				// The value is read from the field again when the response arrives, not taken from
				// the request.
				String temp = welcomeEdit.getText().toString().trim();
				tInfo.setWelcomeInfo(temp);
				dataEngine.setUserInfo(tInfo);
				finish();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID uPID, String action, String Msg) {
		super.onNavigateByAction(uPID, action, Msg);
		dismissDialogs();
		switch (uPID.getID()) {
		case 46:
			// Only a failed load shows the failure view. A failed save only dismisses the progress
			// dialog.
			showLoadFailDefault();
			break;

		default:
			break;
		}
	}

	@Override
	protected final void onTitleRightClick() {
		String value = welcomeEdit.getText().toString().trim();
		// Example: "a " trims to "a", which has length 1, so the user gets a toast and nothing is
		// sent.
		if (value.length() < 2) {
			showToastWithIconMessage(LocalStrings.getString("tip_least"));
			return;
		}
		Pattern compile = Pattern.compile(welcomeInfoRegex);
		Matcher matcher = compile.matcher(value);
		if (!matcher.matches()) {
			showToastWithIconMessage(LocalStrings.getString("toast_myinfo_welcome"));
			return;
		}

		String[] infoKeys = PayConstants.infoKeys;
		Object[] values = new Object[] { value };
		trackEventSimple("reset_welcome_info", infoKeys, values);
		trackEventSimple("reset_welcome_info_submit", null, null);
		showProgressDialog(LocalStrings.getString("tip_processing"));
		UPWelcomeInfoReqParam param = new UPWelcomeInfoReqParam(
				DeviceInfo.getOsName(), DeviceInfo.getSdkVersion(), value);
		UPRequest req = new UPRequest("user.update", param);
		// ID 47 routes the response to the save branch, which updates the cache and finishes the
		// screen.
		sendRequestById(47, req);
	}

	@Override
	protected final void onRetry() {
		// Retrying from the load-failure view runs the initial load again.
		onCancel();
	}

	@Override
	protected final String getPageName() {
		return "UpdateUserInfoView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		setTitleText(LocalStrings.getString("title_myinfo_welcomeset"));
		setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
		setRightButtonText(LocalStrings.getString("btn_save"));
		// Stays disabled until the watcher sees text that is not blank.
		setRightButtonsEnabled(false);
		showLoadingWithColor(Color.WHITE);
		int inputPadding = getResources().getDimensionPixelSize(R.dimen.padding_20);

		welcomeEdit = (EditText) findViewById(R.id.text_welcome);
		tipView = (UPTextView) findViewById(R.id.welcome_tip);
		welcomeEdit.setHint(LocalStrings.getString("hint_myinfo_welcometip"));
		welcomeEdit.setBackgroundResource(R.drawable.bg_input_square_normal);
		welcomeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		welcomeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		welcomeEdit.setGravity(Gravity.TOP);
		welcomeEdit.addTextChangedListener(textWatcher);
		welcomeEdit.setPadding(inputPadding, 0, inputPadding, 0);
		welcomeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true, marking the event handled, only for Enter key events. An IME Done
				// action arrives without a key event, so it returns false and gets default
				// handling.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});

		// Starts the initial load; the content is shown only once the response is handled.
		onCancel();
	}
}
