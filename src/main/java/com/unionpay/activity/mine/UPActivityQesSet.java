/*
 * Lets the user set a security question and answer for the first time, or replace an existing one.
 * On creation it fills the preset question list, shows a loading view and requests the current
 * question with request ID 46. A non-empty question in that reply switches the screen into update
 * mode, which shows the current question and also requires the old answer. Each finished edit and
 * each question selection re-runs onCancel2, which enables the save button only when every
 * required field is filled. Saving checks the fields against quesAswRegex and then sends request
 * 52. On success it stores the new question in the local user info and closes the screen.
 */
package com.unionpay.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPQesSetReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPUserQuestionRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public class UPActivityQesSet extends UPActivityBase {
	/**
	 * onTitleRightClick checks the old answer, the new question and the new answer against this
	 * pattern before anything is sent.
	 */
	private final static String quesAswRegex = LocalStrings.getString("ques_and_asw_regex");
	UPItemTextInput oldAnswerInput;
	UPItemDownSelector questionSelector;
	UPItemTextInput selfQuesInput;
	UPItemTextInput answerInput;
	private UPTextView questionText;
	UPItemTextInput passwordInput;
	private LinearLayout updateContainer;
	private int padding20 = 0, padding24 = 0;
	/**
	 * hasExistingQues is set to true only by reply 46, and only when it carries a non-empty
	 * question; nothing sets it back to false. isSelfSet decides whether the new question is read
	 * from selfQuesInput or from the selector.
	 */
	boolean hasExistingQues = false, isSelfSet = false;

	private String securityQues = ""; // 当前的密保问题
	private String newQues = ""; // 用户新设的密保问题
	private ArrayList<String> quesOptions = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSecureFlag();
		setContentView(R.layout.activity_qesset);
		setTitleText(LocalStrings.getString("title_myinfo_qesset"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightButtonText(LocalStrings.getString("btn_save"));
		// Save stays disabled until onCancel2 finds all required fields filled.
		setRightButtonsEnabled(false);

		updateContainer = (LinearLayout) findViewById(R.id.view_update_container);
		padding20 = getResources().getDimensionPixelSize(R.dimen.padding_20);
		padding24 = getResources().getDimensionPixelSize(R.dimen.padding_24);

		String quesLabel = LocalStrings.getString("label_sec_ques");
		String aswLabel = LocalStrings.getString("label_sec_asw");

		oldAnswerInput = (UPItemTextInput) findViewById(R.id.edit_answer_update);
		oldAnswerInput.setDisplayText(LocalStrings.getString("label_sec_asw"));
		oldAnswerInput.setPlaceholder(LocalStrings.getString("hint_sec_asw"));
		oldAnswerInput.setMaxLength(16);
		oldAnswerInput.setImeAction(5);
		oldAnswerInput.addTextListener(inputWatcher);

		selfQuesInput = (UPItemTextInput) findViewById(R.id.edit_self_ques);
		selfQuesInput.setDisplayText(quesLabel);
		// The self-set question is limited to 16 characters through an InputFilter rather than
		// setMaxLength.
		selfQuesInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		selfQuesInput.setImeAction(5);
		selfQuesInput.addTextListener(inputWatcher);

		answerInput = (UPItemTextInput) findViewById(R.id.edit_answer);
		answerInput.setDisplayText(aswLabel);
		answerInput.setPlaceholder(LocalStrings.getString("hint_sec_newasw"));
		answerInput.setMaxLength(16);
		answerInput.setImeAction(5);
		answerInput.addTextListener(inputWatcher);

		passwordInput = (UPItemTextInput) findViewById(R.id.edit_password);
		passwordInput.setDisplayText(LocalStrings.getString("hint_password"));
		passwordInput.setMaxLength(64);
		passwordInput.setGravityValue(129);
		passwordInput.setImeAction(6);
		passwordInput.addTextListener(inputWatcher);

		questionSelector = (UPItemDownSelector) findViewById(R.id.selector_question);
		questionSelector.setDisplayText(LocalStrings.getString("label_sec_ques"));
		questionSelector.setOnSelectListener(quesSelectListener);

		
		selfQuesInput.setBackgroundResource(R.drawable.bg_input_square_normal);
		oldAnswerInput.setBackgroundResource(R.drawable.bg_input_square_normal);
		passwordInput.setBackgroundResource(R.drawable.bg_input_square_normal);
		answerInput.setBackgroundResource(R.drawable.bg_input_square_normal);
		questionSelector.setBackgroundResource(R.drawable.bg_selector_right_square);
		

		// The selector items are filled before the loading view appears. The question request is
		// sent last, and showContent in reply 46 replaces the loading view.
		onScanPhoto();
		showLoadingWithColor(Color.WHITE);
		onCancel();
	}

	private CardSelectListener quesSelectListener = new CardSelectListener() {

		@Override
		public void onDaySelected(int currentIndex) {
			trackEventName("safequs_reset_select_qus");
			// An item counts as self-set only when its text equals the localized self-set option
			// string exactly.
			isSelfSet = LocalStrings.getString("self_set_qes_string").equals(
					questionSelector.getSelectedValue());
			int visibility = isSelfSet ? View.VISIBLE : View.GONE;
			selfQuesInput.setVisibility(visibility);
			questionSelector.setValue(questionSelector.getSelectedValue());
			// Changing the question clears the answer, so the user must type it again; onCancel2
			// then disables save.
			answerInput.setValue("");
			onCancel2();
		}
	};

	private EditTextWatcher inputWatcher = new EditTextWatcher() {

		@Override
		public void onTextChanging(UPEditText editText, CharSequence sequence, int pos, int before,
				int count) {
			// Each tracking event fires only when the edited field has focus and valid input. The
			// old-answer event also needs update mode.
			if (editText.getId() == passwordInput.getEditText().getId() && passwordInput.hasFocus() && passwordInput.isInputValid()) {
				trackEventName("safequs_reset_input_pwd");
			} else if (editText.getId() == answerInput.getEditText().getId() && answerInput.hasFocus() && answerInput.isInputValid()) {
				trackEventName("safequs_reset_input_ans");
			} else if (editText.getId() == oldAnswerInput.getEditText().getId() && oldAnswerInput.hasFocus() && oldAnswerInput.isInputValid() && hasExistingQues) {
				trackEventName("safequs_reset_input_new_ans");
			}
		}

		@Override
		public void onTextEdited(UPEditText editText, Editable sequence) {
			// Each completed edit recomputes the save button state.
			onCancel2();
		}

		@Override
		public void onTextChangedAt(UPEditText editText, CharSequence sequence, int pos, int before,
				int count) {

		}

	};

	/**
	 * Example: isSelfSet false, a selector value chosen, answer "abc", password filled and
	 * hasExistingQues false gives ready true. If hasExistingQues were true with a blank old
	 * answer, ready would be false. Answers are trimmed before checking, but the password is not.
	 */
	final void onCancel2() {
		// 检查选择密保问题和填写密保答案
		boolean ready = true;
		// 密码是否已填写
		boolean passwordCheck = !TextUtils.isEmpty(passwordInput.getInputText().toString());
		// 是否已设置了密保答案
		boolean textCheck = false;
		// 是否已选择了密保问题
		boolean selfCheck = false;
		boolean quesCheck = false;

		textCheck = !TextUtils.isEmpty(answerInput.getInputText().toString().trim());
		if (isSelfSet) {
			selfCheck = !TextUtils.isEmpty(selfQuesInput.getInputText().toString().trim());
			quesCheck = true;
		} else {
			// In preset mode selfCheck is forced true so it never blocks; in self-set mode
			// quesCheck is forced true instead.
			quesCheck = questionSelector.getSelectedValue() != null;
			selfCheck = true;

		}

		if (hasExistingQues) {
			boolean checkOldAsw = !TextUtils.isEmpty(oldAnswerInput.getInputText().toString()
					.trim());
			ready = checkOldAsw && passwordCheck && selfCheck && textCheck && quesCheck;
		} else {
			ready = passwordCheck && selfCheck && textCheck && quesCheck;
		}

		setRightButtonsEnabled(ready);
	}

	/**
	 * 用预设的密保问题填充选择列表
	 */
	private void onScanPhoto() {
		// Clearing first keeps repeated calls from duplicating the options.
		quesOptions.clear();
		final String[] quesString = getResources().getStringArray(R.array.sec_ques_selector);
		SelectorItem[] quesSelectItems = new SelectorItem[quesString.length];
		for (int i = 0; i < quesSelectItems.length; i++) {
			SelectorItem item = new SelectorItem();
			item.leftText = quesString[i];
			item.value = quesString[i];
			quesSelectItems[i] = item;
			quesOptions.add(quesString[i]);
		}
		questionSelector.setItems(quesSelectItems);
		// Preselects the first entry. This assumes the string array has at least one item, because
		// indexing [0] of an empty array throws.
		questionSelector.setValue(quesSelectItems[0].value);

	}

	/**
	 * 请求当前的密保问题
	 */
	private void onCancel() {
		UPUserGetReqReqParam reqParam = new UPUserGetReqReqParam(DeviceInfo.getOsName(),
				DeviceInfo.getSdkVersion());
		// The reply arrives in onRequestResult case 46, and a failure arrives in
		// onNavigateByAction case 46.
		UPRequest request = new UPRequest<UPUserGetReqReqParam>("user.question", reqParam);
		sendEncryptedRequestById(46, UPNetworkRequest.Encrypt.VID, request);
	}

	@Override
	protected final void onRequestResult(UPID req, String result) {
		super.onRequestResult(req, result);
		switch (req.getID()) {
		case 46:
			// A null result leaves the loading view in place.
			UPUserQuestionRespParam paramQuestion = sendRequestSync(req, result,
					UPUserQuestionRespParam.class);
			if (paramQuestion != null) {
				securityQues = paramQuestion.getSecurityQues();
				if (!TextUtils.isEmpty(securityQues)) {
					hasExistingQues = true;
				}
				if (hasExistingQues) {
					// Only in update mode is the container shown and filled with the current
					// question text.
					updateContainer.setVisibility(View.VISIBLE);
					questionText = (UPTextView) findViewById(R.id.text_question);
					questionText.setText(securityQues);

				}
				showContent();
			}
			break;

		case 52:
			dismissDialogs();
			UPRespParam param = sendRequestSync(req, result, UPRespParam.class);
			if (param != null) {
				if (hasExistingQues) {
					showToastWithIconMessage(LocalStrings.getString("mycenter_quesupdate_succ"));
				} else {
					showToastWithIconMessage(LocalStrings.getString("mycenter_quesset_succ"));
				}
				
				//user info update in local storage
				UPUserInfo userInfo = dataEngine.getUserInfo();
				// newQues was assigned in onTitleRightClick before the request was sent, so the
				// local copy gets the question just submitted.
				userInfo.setSecurityQues(newQues);
				dataEngine.setUserInfo(userInfo);
				
				finish();
			}
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID req, String resp, String msg) {
		super.onNavigateByAction(req, resp, msg);
		switch (req.getID()) {
		case 46:
			// Shows the failure view; onRetry sends the question request again.
			showLoadFailDefault();
			break;
		case 52:
			trackEventSimple("safequs_reset_fail", PayConstants.errorKeys, new Object[]{resp, msg});
			break;
		}
		// Runs after both cases, so the save progress dialog is closed on failure too.
		dismissDialogs();
	}

	@Override
	protected final void onRetry() {
		onCancel();
	}

	@Override
	protected final String getPageName() {
		return "SecurityQuestionSetView";
	}

	@Override
	protected final void onTitleRightClick() {
		String password = passwordInput.getInputText().toString();
		String oldAnswer = "";
		String answer = answerInput.getInputText().toString().trim();

		if (isSelfSet) {
			newQues = selfQuesInput.getInputText().toString().trim();
		} else {
			newQues = questionSelector.getSelectedValue();
		}
		String quesErr = LocalStrings.getString("toast_ques_err");
		String aswErr = LocalStrings.getString("toast_asw_err");
		String oriAswErr = LocalStrings.getString("toast_oriasw_err");
		String newQuesErr = LocalStrings.getString("toast_newques_err");
		String newAswErr = LocalStrings.getString("toast_newasw_err");

		// Fields are checked in order, and the first one that fails shows its toast and returns
		// without sending. Update mode uses the original and new wording; first-time mode uses
		// plain question and answer messages.
		if (hasExistingQues) {
			oldAnswer = oldAnswerInput.getInputText().toString().trim();
			if (!oldAnswer.matches(quesAswRegex)) {
				showToastWithIconMessage(oriAswErr);
				return;
			} else if (!newQues.matches(quesAswRegex)) {
				showToastWithIconMessage(newQuesErr);
				return;
			} else if (!answer.matches(quesAswRegex)) {
				showToastWithIconMessage(newAswErr);
				return;
			}
		} else {
			if (!newQues.matches(quesAswRegex)) {
				showToastWithIconMessage(quesErr);
				return;
			} else if (!answer.matches(quesAswRegex)) {
				showToastWithIconMessage(aswErr);
				return;
			}
		}
		trackEventSimple("safequs_reset_submit", (String[]) null, (Object[]) null);
		// In first-time mode this is whatever reply 46 gave, which was empty.
		String oldQuestion = securityQues;
		String question = newQues;

		// The dialog is dismissed either in onRequestResult case 52 or in onNavigateByAction.
		showProgressDialog(LocalStrings.getString("tip_processing"));
		UPQesSetReqParam paramChange = new UPQesSetReqParam(DeviceInfo.getOsName(),
				DeviceInfo.getSdkVersion(), password, oldQuestion, oldAnswer, question, answer);
		UPRequest requestChange = new UPRequest<UPQesSetReqParam>("user.chngSecurity", paramChange);
		sendEncryptedRequestById(52, UPNetworkRequest.Encrypt.VID, requestChange);
	}

}
