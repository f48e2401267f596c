/*
 * Lets the user type feedback and send it. The right-hand send button starts disabled, and a
 * TextChangeListener on this screen watches the input. onRefresh sends the trimmed text as request
 * 44 behind a progress dialog. A successful reply clears the input, shows a toast and closes the
 * screen, while a response-code error only dismisses the dialog.
 */
package com.unionpay.client3.menu;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.io.NetRequest;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityFeedback extends UPActivityBase {
    EditText feedbackInput;
    private TextWatcher textWatcher = new TextChangeListener(this);

    @Override
    protected final void goBack() {
        finish();
        applyExitTransition();
    }

    @Override
    protected final int getTransitionType() {
        return 2;
    }

    @Override
    protected final String getPageName() {
        return "FeedBackView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903062);

        setTitleText(StringResources.a("btn_feedback"));

        setLeftText(StringResources.a("btn_back"));
        setRightText(StringResources.a("btn_send"));
        // Starts disabled, since the input is empty when the screen opens.
        setRightEnabled(false);

        feedbackInput = (EditText) findViewById(R.id.input);
        feedbackInput.addTextChangedListener(textWatcher);
        feedbackInput.setBackgroundResource(ResourceUtils.a("bg_textbox", "drawable"));
        // Multi-line text with top gravity, so typing starts at the top of the box rather than its
        // middle.
        feedbackInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feedbackInput.setHint(StringResources.a("hint_feedback"));
        feedbackInput.setHintTextColor(getResources().getColor(2131230724));
        feedbackInput.setGravity(Gravity.TOP);
    }

    @Override
    protected final void onRefresh() {
        // Trimming means input of only spaces or line breaks sends nothing; for example "  hi\n"
        // is sent as "hi".
        String msg = feedbackInput.getText().toString().trim();
        if (!TextUtils.isEmpty(msg)) {
            showMessageDialog(StringResources.a("tip_processing"));
            // The trimmed text and DeviceUtils.c() form the request 44 message; the dialog stays
            // up until a reply or a response-code error.
            requestData(44, UPMessageFactory.i(msg, DeviceUtils.c()));
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest req, String result) {
        super.onRequestSuccess(req, result);
        try {
            JSONObject json = parseResponse(req, result);
            if(null == json) {
                return;
            }

            switch (req.a()) {
            case 44:
                // The input is cleared, the dialog dismissed and the toast shown before the screen
                // finishes.
                feedbackInput.setText(null);
                dismissDialog();
                showToastMessage(StringResources.a("toast_feedback_success"));
                finish();
                applyExitTransition();
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is passed to requestWithKey with key "10003".
            requestWithKey(req, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest req, String result, String code) {
        super.handleResponseCode(req, result, code);
        // Only the dialog is dismissed, so the screen and the typed text stay for another try.
        dismissDialog();
    }
}
