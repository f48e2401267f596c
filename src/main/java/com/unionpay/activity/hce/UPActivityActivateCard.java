/*
 * Activates an HCE card, identified by the activeCardId intent extra, using an SMS code. onCreate
 * immediately requests an activation code through HceWalletManager and starts the countdown. The
 * activation-code callback then enables the activate button and registers this activity as the
 * card activation listener, whose onFinish and onError report the outcome. Outcomes are posted to
 * handler, which dismisses the progress dialog and shows success, failure or timeout feedback. The
 * activity result becomes RESULT_OK with the card id only when the success dialog is confirmed.
 */
package com.unionpay.activity.hce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.hce.HceResultListener;
import com.unionpay.utils.hce.HceStatusListener;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.SmsCountdownListener;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPTextView;

public class UPActivityActivateCard extends UPActivityBase implements
        HceStatusListener {
    View activateButton;
    private UPTextView tipTextView;
    UPItemSmsCode smsCodeItem;
    String activeCardId;
    /**
     * Blocks resending while the countdown runs and re-enables it when the countdown ends, with no
     * other condition.
     */
    private SmsCountdownListener smsListener = new SmsCountdownListener() {
        @Override
        public final void onCountdownStart() {
            smsCodeItem.setSendEnabled(false);
        }

        @Override
        public final void onCountdownFinish() {
            smsCodeItem.setSendEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so every exit, other than confirming the success dialog, reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_card_add_activate);
        activeCardId = getIntent().getStringExtra("activeCardId");

        setTitleText(LocalStrings.getString("hce_activate_title"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_close));
        setRightImage(getResources().getDrawable(R.drawable.img_hce_question));
        tipTextView = (UPTextView) findViewById(R.id.activateTextView);
        tipTextView.setText(LocalStrings
                .getString("hce_activate_smscode_sent_info"));
        activateButton = findViewById(R.id.activateBtn);
        // Stays disabled until the activation-code callback posts message 5.
        activateButton.setEnabled(false);

        smsCodeItem = (UPItemSmsCode) findViewById(R.id.verify_number);
        smsCodeItem.setPlaceholder(LocalStrings.getString("hce_hint_sms_code"));
        smsCodeItem.getEditText().setTextColor(getResources().getColor(R.color.gray));
        smsCodeItem.setStyle(ItemStyle.SQUARE);
        // With no card id, no click listeners are attached and no code is requested.
        if (activeCardId == null) {
            showToastWithIconMessage(LocalStrings.getString("hce_activate_token_isnull"));
        } else {
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input shows an error toast built from the localized incorrect-item
                    // text and the verify-code hint, and nothing is sent.
                    String smsCode = smsCodeItem.getInputText().toString();
                    if (smsCode != null && smsCode.length() > 0) {
                        // Both the message's what value and its delay are 10000. onError and
                        // onFinish remove that message, so the timeout toast appears only if
                        // neither arrives first.
                        HceWalletManager.getInstance().activateCard2(
                                activeCardId, smsCode);
                        showProgressDialog(LocalStrings
                                .getString("in_activating"));
                        // time-out message fires after 10 seconds
                        handler.sendEmptyMessageDelayed(10000, 10000L);
                    } else {
                        showToastWithIconMessage(LocalStrings
                                .getString("error_item_incorrect")
                                + LocalStrings.getString("hint_verify_code"));
                    }
                }
            });
            smsCodeItem.setSmsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each resend disables activation again until the new code's success callback
                    // posts message 5.
                    activateButton.setEnabled(false);
                    onCancel2();
                    smsCodeItem.startCountdown();
                }
            });
            // Caps the SMS code input at 8 characters.
            smsCodeItem.getEditText().setFilters(
                    new InputFilter[] { new InputFilter.LengthFilter(8) });
            smsCodeItem.setCountdownListener(smsListener);
            smsCodeItem.setTag(LocalStrings.getString("name_item_sms"));

            // The first code request happens on entry, without the user tapping send.
            onCancel2();
            smsCodeItem.startCountdown();
        }

        // Registered even when activeCardId is null, and cleared in onDestroy.
        HceWalletManager.getInstance().setActivationCodeCallback(
                new HceResultListener() {
                    @Override
                    public void onSuccess() {
                        showToastWithIconMessage(LocalStrings
                                .getString("hint_verify_code")
                                + LocalStrings
                                        .getString("toast_feedback_success"));
                        // The card activation listener is registered only after a code has been
                        // delivered, so onError and onFinish reach this activity only from that
                        // point on.
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                        HceWalletManager.getInstance().setCardActivationCallback(
                                UPActivityActivateCard.this);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToastWithIconMessage(message);
                        // A failed code request clears the card activation listener.
                        HceWalletManager.getInstance().setCardActivationCallback(null);
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Clears both manager callbacks so the singleton stops calling into this activity once it
        // is destroyed.
        HceWalletManager.getInstance().setCardActivationCallback(null);
        HceWalletManager.getInstance().setActivationCodeCallback(null);
        super.onDestroy();
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity. Message 5 means the code was sent, 3 means activation failed with the error
     * text in obj, 2 means success and 10000 means timeout. Every message first dismisses the
     * progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 5:
                dismissDialogs();
                activateButton.setEnabled(true);
                break;
            case 3:
                dismissDialogs();
                String arg1 = (String) msg.obj;
                showDialog(3, arg1);
                break;
            case 10000:
                dismissDialogs();
                showToastWithIconMessage(LocalStrings
                        .getString("request_time_out"));
                break;
            case 2:
                dismissDialogs();
                showDialog(2, "");
                break;
            }
        }
    };

    /**
     * Builds message dialogs by id: 4 asks whether to continue activating (UPID 59), 2 reports
     * success (UPID 57) and 3 reports failure (UPID 58). Any other id shows nothing.
     */
    private void showDialog(int id, String arg1) {
        switch (id) {
        case 4:
            UPDialogParams params5 = (new UPDialogBuilder()).setDialogType(
                    DialogType.MESSAGE)
                    .setTitle(LocalStrings.getString("tip"))
                    .setMessage(
                    LocalStrings.getString("hce_continue_activate_msg"))
                    .setPositiveText(
                            LocalStrings.getString("hce_continue_activate"))
                    .setNegativeText(LocalStrings.getString("hce_cancel"))
                    .getParams();
            showDialog(new UPID(59), false, params5);
            break;
        case 2:
            UPDialogParams params2 = (new UPDialogBuilder())
                    .setDialogType(DialogType.MESSAGE)
                    .setTitle(
                            LocalStrings.getString("hce_activate_success_info"))
                    .setPositiveText(LocalStrings.getString("btn_iknow"))
                    .getParams();
            showDialog(new UPID(57), false,
                    params2);
            break;
        case 3:
            // A null error text falls back to the generic failure message.
            arg1 = arg1 == null ? LocalStrings
                    .getString("hce_activate_fail_msg") : arg1;
            UPDialogParams params3 = (new UPDialogBuilder())
                    .setDialogType(DialogType.MESSAGE)
                    .setTitle(LocalStrings.getString("hce_activate_fail_info"))
                    .setMessage(arg1)
                    .setPositiveText(
                            LocalStrings.getString("hce_check_activate_info"))
                    .setNegativeText(LocalStrings.getString("hce_cancel"))
                    .getParams();
            showDialog(new UPID(58), false, params3);
            break;
        default:
            break;
        }
    }

    /**
     * Back and the close button both ask for confirmation through dialog 4 instead of finishing
     * directly.
     */
    @Override
    public void onBackPressed() {
        showDialog(4, "");
    }

    @Override
    protected final void finishUnlessHold() {
        showDialog(4, "");
    }

    /**
     * Requests a new activation code for the card. It is called on entry and on every resend tap.
     */
    final void onCancel2() {
        if (activeCardId != null) {
            HceWalletManager.getInstance().applyActivationCode2(activeCardId);
        } else {
            showToastWithIconMessage(LocalStrings.getString("hce_activate_token_isnull"));
        }
    }

    @Override
    public final void onConfirmed(UPID id) {
        super.onConfirmed(id);
        switch (id.getID()) {
        // The only path that sets RESULT_OK, passing the card id back to the caller.
        case 57:
            Intent i = new Intent();
            i.putExtra("activeCardId", activeCardId);
            setResult(RESULT_OK, i);
            dismissDialogs();
            finish();
            break;
        case 58:
            dismissDialogs();
            break;
        // The positive button of the continue prompt only dismisses it, leaving the user on the
        // screen.
        case 59:
            dismissDialogs();
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onTitleRightClick() {
        openWebPageAuto(dataEngine.getUrl("html_hce_help", true));
    }

    @Override
    public final void onCancelled(UPID id) {
        super.onCancelled(id);
        switch (id.getID()) {
        // The negative button on the failure dialog closes the screen, whereas confirming it only
        // dismisses the dialog.
        case 58:
            finish();
            break;
        case 59:
            // Leaving from the continue prompt is tracked as usernotactive before the screen
            // finishes.
            trackEventSimple("usernotactive", (String[]) null, (Object[]) null);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onError(String error) {
        // Removes the pending timeout before posting message 3, so a late timeout toast does not
        // follow the failure dialog.
        navigateToModule("quickpasscardactiveFail", error);
        handler.removeMessages(10000);
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    @Override
    public final void onFinish() {
        // Same order on success: the timeout is cancelled, then message 2 shows the success
        // dialog, whose confirmation returns RESULT_OK.
        trackEventSimple("quickpasscardactiveSuccess", (String[]) null, (Object[]) null);
        handler.removeMessages(10000);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessage(msg);
    }
}
