/*
 * Lets the signed-in user set a security question, or replace the current one. On start it sends
 * request 53 for the user's question data. That response decides whether a current question
 * exists, fills in the old-question view, configures the inputs and the question picker, and only
 * then shows the content. onQuestionSelected and initLoadingViews decide when submit is enabled.
 * submitQuestion sends request 51, whose success shows a first-set or update toast and closes the
 * screen. Both requests are told apart by the id switched on in onRequestSuccess and
 * handleResponseCode.
 */
package com.unionpay.client3.personalcenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.CategoryChangeListener;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置安全问题Activity
 */
public class UPActivityQesSet extends UPActivityBase {

	private LinearLayout questionLayout;
	private int horizontalPadding = 0;
	private int verticalPadding = 0;
	/**
	 * Becomes true once request 53 returns a non-empty current question. It then adds the
	 * old-answer requirement in initLoadingViews and picks the update toast on success. Nothing in
	 * this class sets it back to false.
	 */
	boolean hasExistingQuestion = false;
	/**
	 * True while the picker shows the self-set option; the typed custom question, rather than the
	 * picker text, must then be non-empty.
	 */
	boolean isSelfSetQuestion = false;
	String existingQuestion = "";
	String questionAnswerCache = "";
	static final String questionAnswerRegex = StringResources
			.get("ques_and_asw_regex");

	private ArrayList<String> questionList = new ArrayList<String>();

	private UPTextView oldQuestionText;
	UPItemDownSelector questionSelector;
	UPEditText customQuestionInput;
	UPEditText answerInput;
	UPEditText passwordInput;
	UPEditText oldAnswerInput;
	private UPButton submitButton;

	private CategoryChangeListener questionSelectListener = new QuestionSelectHandler(
			this);

	private View.OnClickListener submitClickListener = new SubmitClickHandler(
			this);

	private InputListener inputWatcher = new InputChangeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_view_personal_center_setquestion);

		setTitleText(StringResources.get("title_mycenter_qesset"));

		setLeftText(StringResources.get("btn_back"));

		// The form views are only looked up and wired once the question request succeeds, so the
		// loading indicator is shown until then.
		showLoadingIndicator();
		requestQuestions();
	}

	@Override
	protected final String getPageName() {
		return "SecurityQuestionSetView";
	}

	@Override
	protected final void onLoaded() {
		// Sends the same question lookup that onCreate starts.
		requestQuestions();
	}

	/**
	 * Builds the user request from the stored user id and sends it as request id 53, which the
	 * case 53 branches below handle.
	 */
	private void requestQuestions() {
		String question = UPMessageFactory.getUserRequest(dataManager.getUserInfo()
				.getUserId());
		requestData(53, question);
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		try {
			JSONObject json = parseResponse(request, result);
			// parseResponse may yield null, in which case neither branch runs.
			if (null != json) {
				switch (request.getId()) {
				case 51:
					// Set-question success: closes the progress dialog opened by submitQuestion,
					// picks the toast by hasExistingQuestion, records questionAnswerCache on the
					// user info and closes the screen.
					dismissDialog();
					if (hasExistingQuestion) {
						showToastMessage(StringResources
								.get("mycenter_quesupdate_succ"));
					} else {
						showToastMessage(StringResources
								.get("mycenter_quesset_succ"));
					}
					dataManager.getUserInfo().setSecurityQuestion(
							questionAnswerCache);
					finish();
					break;

				case 53:
					// The raw response is stored on the user info first and the current question
					// is read back from it; a non-empty value switches the screen into update
					// mode.
					dataManager.getUserInfo().setQuestionInfo(json.toString());
					existingQuestion = dataManager.getUserInfo()
							.getSecurityQuestion();
					if (!TextUtils.isEmpty(existingQuestion)) {
						hasExistingQuestion = true;
					}
					questionLayout = (LinearLayout) findViewById(R.id.question_reset_layout);
					horizontalPadding = getResources().getDimensionPixelSize(
							R.dimen.padding_big);
					verticalPadding = getResources().getDimensionPixelSize(
							R.dimen.padding_normal);
					String customHint = StringResources.get("hint_sec_ques");
					String inputHint = StringResources.get("hint_sec_asw");
					// In update mode the current question is shown, and the custom-question and
					// answer hints switch to their new-question wording.
					if (hasExistingQuestion) {
						questionLayout.setVisibility(View.VISIBLE);
						oldQuestionText = (UPTextView) findViewById(R.id.current_question_text);
						oldQuestionText.setText(existingQuestion);
						customHint = StringResources.get("hint_new_sec_ques");
						inputHint = StringResources.get("hint_new_sec_asw");
					}
					oldAnswerInput = (UPEditText) findViewById(R.id.old_qes_answer_input);
					oldAnswerInput.setHint(StringResources.get("hint_sec_asw"));
					oldAnswerInput.setEditPadding(horizontalPadding,
							verticalPadding, verticalPadding, verticalPadding);
					// Old answer and custom question are capped at 16 characters and the password
					// at 64, while the answer gets an empty filter array.
					oldAnswerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							16) });
					oldAnswerInput
							.setImeAction(EditorInfo.IME_ACTION_NEXT);
					oldAnswerInput.addInputListener(inputWatcher);

					customQuestionInput = (UPEditText) findViewById(R.id.custom_question_input);
					customQuestionInput.setHint(customHint);
					customQuestionInput.setEditPadding(horizontalPadding,
							verticalPadding, verticalPadding, verticalPadding);
					customQuestionInput
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									16) });
					customQuestionInput
							.setImeAction(EditorInfo.IME_ACTION_NEXT);
					customQuestionInput.addInputListener(inputWatcher);

					answerInput = (UPEditText) findViewById(R.id.qes_asw_input);
					answerInput.setHint(inputHint);
					answerInput.setEditPadding(horizontalPadding,
							verticalPadding, verticalPadding, verticalPadding);
					answerInput.setFilters(new InputFilter[] {});
					answerInput.setImeAction(EditorInfo.IME_ACTION_NEXT);
					answerInput.addInputListener(inputWatcher);

					passwordInput = (UPEditText) findViewById(R.id.question_password_input);
					passwordInput.setHint(StringResources
							.get("hint_password"));
					passwordInput.setEditPadding(horizontalPadding,
							verticalPadding, verticalPadding, verticalPadding);
					passwordInput.setPasswordMode();
					passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							64) });
					// The password is the last field, so its keyboard action is Done while the
					// others use Next.
					passwordInput.setImeAction(EditorInfo.IME_ACTION_DONE);
					passwordInput.addInputListener(inputWatcher);

					questionSelector = (UPItemDownSelector) findViewById(R.id.question_selector);
					questionSelector.setExtraText(StringResources
							.get("select_sec_ques"));
					questionSelector
							.setSelectionListener(questionSelectListener);

					submitButton = (UPButton) findViewById(R.id.submit_question_set);
					submitButton.setOnClickListener(submitClickListener);
					// Options are loaded only after questionSelector is assigned just above, since
					// loadQuestionOptions writes into it.
					loadQuestionOptions();

					showContent();
					break;

				default:
					break;
				}
			}
		} catch (JSONException e) {
			// A malformed response is logged, and the request is handed to requestWithKey with
			// code 10003.
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String result,
			String respCode) {
		super.handleResponseCode(request, result, respCode);
		switch (request.getId()) {
		case 51:
			// Set failure: closes the progress dialog and records the failure event with the
			// server result and response code.
			dismissDialog();
			trackEvent("safequs_reset_fail", ActivityEvents.ERROR_KEYS,
					new Object[] { result, respCode });
			break;
		case 53:
			// A failed question lookup leaves the form unbuilt, so the error view is shown
			// instead.
			showErrorView();
			break;
		default:
			dismissDialog();
			break;
		}
	}

	/**
	 * Turns the def_questions string array into picker items whose value and label are the same
	 * text; for example, three strings give three items. questionList is cleared first and rebuilt
	 * alongside, so repeated loads do not duplicate entries. The picker is then given the
	 * select_sec_ques prompt.
	 */
	private void loadQuestionOptions() {
		questionList.clear();
		String[] strQuestions = getResources().getStringArray(
				R.array.def_questions);
		CardItem[] items = new CardItem[strQuestions.length];
		for (int i = 0; i < items.length; i++) {
			CardItem it = new CardItem();
			it.value = strQuestions[i];
			it.label = strQuestions[i];
			items[i] = it;
			questionList.add(strQuestions[i]);
		}

		questionSelector.setOptions(items);
		questionSelector.onValueChanged(StringResources
				.get("select_sec_ques"));
	}

	// 选择问题后，自定义问题时显示输入框，并清空答案
	final void onQuestionSelected() {
		// Matching uses the picker's displayed text against the self_set_qes_string resource. The
		// answer is cleared because it belonged to the previous question. The initLoadingViews
		// call then recomputes the button, which the cleared answer leaves disabled.
		isSelfSetQuestion = StringResources.get("self_set_qes_string").equals(
				questionSelector.getText());
		int visibility = isSelfSetQuestion ? View.VISIBLE : View.GONE;
		customQuestionInput.setVisibility(visibility);
		questionSelector.setSelectedText(questionSelector.getText());
		answerInput.setInputText("");
		initLoadingViews();
	}

	/**
	 * Shows the processing dialog and posts the set-question message as request 51; branch 51 of
	 * onRequestSuccess or handleResponseCode closes the dialog.
	 */
	final void submitQuestion(String account, String password,
			String oldAnswer, String question, String answer) {
		showProgressDialog(StringResources.get("tip_processing"));
		String req = UPMessageFactory.getSetQuestionRequest(account, password,
				oldAnswer, question, answer);
		sendRequestById(51, ServerUrls.SERVER_URL, "POST", "2", req);
	}

	/**
	 * Enables submit only when every required input is present: a non-empty password (not
	 * trimmed), a non-empty answer after trimming, and a chosen question. In update mode the
	 * trimmed old answer is required as well. For example, a password of one space counts as
	 * entered, while an answer of one space does not.
	 */
	final void initLoadingViews() {
		boolean hasValidatePassword = !TextUtils.isEmpty(passwordInput.getText()
				.toString());
		boolean hasEnteredAnswer = !TextUtils.isEmpty(answerInput.getText()
				.toString().trim());

		boolean hasSetQuestion = false;
		boolean hasSelectQuestion = false;
		// With the self-set option, the custom text must be non-empty after trimming; otherwise
		// any non-null picker text counts as a chosen question, including an empty one.
		if (isSelfSetQuestion) {
			hasSetQuestion = !TextUtils.isEmpty(customQuestionInput.getText()
					.toString().trim());
			hasSelectQuestion = true;
		} else {
			hasSetQuestion = true;
			hasSelectQuestion = (questionSelector.getText() == null) ? false
					: true;
		}

		if (hasExistingQuestion) {
			boolean hasOldAnswer = !TextUtils.isEmpty(oldAnswerInput
					.getText().toString().trim());
			submitButton.setEnabled(hasOldAnswer
					&& hasValidatePassword && hasSetQuestion
					&& hasEnteredAnswer && hasSelectQuestion);
		} else {
			submitButton.setEnabled(hasValidatePassword
					&& hasSetQuestion
					&& hasEnteredAnswer && hasSelectQuestion);
		}
	}
}
