/*
 * Keeps the feedback box within 200 characters and updates the page around it. While text changes,
 * it enables the submit button only for input that is not all whitespace. After each change, it
 * either shows the remaining count in gray or cuts the overflow and shows an error in red. It
 * saves cursor positions in fields of UPActivityFeedback.
 */
package com.unionpay.activity.mine.more;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

final class FeedbackTextWatcher implements TextWatcher {
	final UPActivityFeedback feedbackActivity;

	FeedbackTextWatcher(UPActivityFeedback feedbackActivity) {
		this.feedbackActivity = feedbackActivity;
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int start, int before,
			int count) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Reads the field itself and trims it, so spaces or newlines alone keep submit disabled.
		final boolean muteActionList = !TextUtils.isEmpty(feedbackActivity.feedbackInput.getText()
				.toString().trim());
		feedbackActivity.setRightButtonsEnabled(muteActionList);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int length = 0;
		if (s != null) {
			length = s.toString().length();
			feedbackActivity.selectionStart = feedbackActivity.feedbackInput.getSelectionStart();
			feedbackActivity.selectionEnd = feedbackActivity.feedbackInput.getSelectionEnd();
		}
		// Over the limit, it deletes from one before the cursor to the selection end; typing a
		// 201st character at the end removes just that character.
		if (length > 200) {
			s.delete(feedbackActivity.selectionStart - 1, feedbackActivity.selectionEnd);
			// The cursor is saved before setText, because setText moves it and runs this watcher
			// again on the cut text.
			final int tempSelection = feedbackActivity.selectionStart;
			feedbackActivity.feedbackInput.setText(s);
			feedbackActivity.feedbackInput.setSelection(tempSelection);// 恢复光标位置
			feedbackActivity.limitTip.setText(String.format(
					LocalStrings.getString("tip_input_error"),
					200));
			feedbackActivity.limitTip.setTextColor(feedbackActivity.getResources().getColor(R.color.red));
		} else {
			feedbackActivity.limitTip.setText(String.format(
					LocalStrings.getString("tip_input_limit"), 200
							- length));
			feedbackActivity.limitTip.setTextColor(feedbackActivity
					.getResources()
					.getColor(R.color.deepgray));
		}
	}
}
