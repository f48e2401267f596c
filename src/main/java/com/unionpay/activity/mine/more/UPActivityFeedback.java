/*
 * Collects free-text feedback and submits it. The title bar's right button stays disabled until
 * FeedbackTextWatcher sees text that is not all whitespace. A tap sends the trimmed text with the
 * app's version code as request 54. A parsed reply clears the box, shows a success toast and
 * closes the page; a navigation error only dismisses dialogs, so the text stays for another try.
 */
package com.unionpay.activity.mine.more;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPFeedBackReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

/**
 * 用户反馈界面
 */
public class UPActivityFeedback extends UPActivityBase {

	/**
	 * Both fields are read and written by the text watcher in FeedbackTextWatcher.
	 */
	EditText feedbackInput;
	UPTextView limitTip;

	/**
	 * Cursor positions saved by FeedbackTextWatcher on each edit and used to cut text past the
	 * 200-character limit.
	 */
	int selectionEnd = 0;
	int selectionStart = 0;

	private TextWatcher textWatcher = new FeedbackTextWatcher(this);

	@Override
	protected final void finishUnlessHold() {
		finish();
	}

	@Override
	protected final void onRequestResult(final UPID id, final String result) {
		super.onRequestResult(id, result);
		switch (id.getID()) {
		// Only id 54 is handled; a null parse result changes nothing here.
		case 54: {
			UPRespParam respParam = sendRequestSync(id, result,
					UPRespParam.class);
			if (respParam != null) {
				feedbackInput.setText(null);
				dismissDialogs();
				showToastWithIcon(LocalStrings.getString("toast_feedback_success"),
						R.drawable.ic_toast_success);
				finish();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(final UPID id, final String action,
			final String msg) {
		super.onNavigateByAction(id, action, msg);
		dismissDialogs();
	}

	@Override
	protected final String getPageName() {
		return "FeedBackView";
	}

	@Override
	protected final void onTitleRightClick() {
		String content = feedbackInput.getText().toString().trim();
		// Whitespace-only input sends no request and opens no progress dialog.
		if (!TextUtils.isEmpty(content)) {
			showProgressDialog(LocalStrings.getString("tip_processing"));
			UPFeedBackReqParam reqParam = new UPFeedBackReqParam(content,
					DeviceInfo.getVersionCode());
			UPRequest request = new UPRequest(
					"sys.feedback", reqParam);
			// Id 54 must match the case in onRequestResult.
			sendRequestById(54, request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleText(LocalStrings.getString("btn_feedback"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightButtonText((CharSequence) LocalStrings.getString("btn_commit"));
		// Disabled at start because the box is empty; FeedbackTextWatcher enables it once there is
		// text.
		setRightButtonsEnabled(false);
		int pad = getResources().getDimensionPixelSize(R.dimen.padding_20);
		feedbackInput = (EditText) findViewById(R.id.edit_feedback);

		feedbackInput.addTextChangedListener(textWatcher);
		feedbackInput.setBackgroundResource(R.drawable.bg_input_square_normal);
		feedbackInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		feedbackInput.setHint(LocalStrings.getString("hint_feedback"));
		feedbackInput.setHintTextColor(getResources().getColor(R.color.gray));
		feedbackInput.setPadding(pad, 0, pad, 0);
		feedbackInput.setGravity(Gravity.TOP);
		limitTip = (UPTextView) findViewById(R.id.feedback_tip);
		// The initial tip shows the full 200 allowance; FeedbackTextWatcher uses the same limit,
		// so the two must change together.
		limitTip.setText(String.format(
				LocalStrings.getString("tip_input_limit"), 200));
	}
}
