/*
 * Unlock screen that checks a drawn gesture against the pattern stored in gestureManager. onCreate
 * loads the saved pattern and the failure count kept in gestureManager, or resets gesture state
 * and closes when no pattern exists. Each drawing goes to onPatternDetected, which writes the
 * failure count back and, after five failures, clears gesture data and forces a re-login through a
 * confirmation dialog. A match, or request 56 in onNavigateByAction, runs onCancel, which records
 * a success event and reports the match to gestureManager before closing. The buttons lead to
 * logout after the forgotten-password confirmation, or straight to another sign-in route.
 */
package com.unionpay.gesture;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.IGestureParent;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.ui.GestureListener;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.OnToggleListener;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.List;

public class UPActivityGesturePassword extends UPActivityBase implements GestureListener {
    private static final String TAG = UPActivityGesturePassword.class.getSimpleName();

    private UPTextView nameView;
    private UPTextView tipsView;

    private UPGesturePasswordLayout gestureLayout;

    private UPSwitchButton switchButton;
    private UPTextView forgetButton;
    private UPTextView otherSignInButton;

    /**
     * Read once from the "passwordgesture" preference in onCreate; the switch writes the
     * preference but does not update this field.
     */
    private boolean gestureEnabled;
    private IGestureParent$LoginTimeoutType timeoutType;

    private String pageTitle = null;
    /**
     * Local copy of the stored point indexes; every drawing is compared with it.
     */
    private final List<Integer> savedPattern = new ArrayList<Integer>();
    /**
     * Failed attempts so far. It is seeded from gestureManager and written back after every
     * drawing, so reopening the screen does not restore attempts.
     */
    private int errorCount = 0;

    private ExitConfirmHelper backHandler = new ExitConfirmHelper();

    /**
     * Dialog tags compared by reference in onConfirmed, so only these exact instances trigger
     * their actions.
     */
    static final UPID forgetPasswordId = new UPID(1000);
    private static final UPID tryOverId = new UPID(2000);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSecureFlag();

        setContentView(R.layout.activity_gesture_password);

        UPLog.e(TAG, "onCreate()");

        nameView = (UPTextView) findViewById(R.id.name);
        tipsView = (UPTextView) findViewById(R.id.tips);

        // gesture swtich
        switchButton = (UPSwitchButton) findViewById(R.id.btn_gesture_switch);
        forgetButton = (UPTextView) findViewById(R.id.btn_forget_gesture_password);
        otherSignInButton = (UPTextView) findViewById(R.id.btn_other_sign_in);

        gestureLayout = (UPGesturePasswordLayout) findViewById(R.id.gesture_lock);
        gestureLayout.setOnPatternListener(this);

        forgetButton.setOnClickListener(clickListener);
        otherSignInButton.setOnClickListener(clickListener);

        gestureEnabled = UpPreferences.getBoolean4(this, "passwordgesture", false);
        // The default tip text and colour are set only when gestures are enabled; otherwise the
        // layout's own tips are kept.
        if (gestureEnabled) {
            tipsView.setTextColor(getResources().getColor(R.color.gray_login_text));
            tipsView.setText(LocalStrings.getString("text_gesture_tip_default"));
        }
        switchButton.setChecked(gestureEnabled);
        // Each toggle writes the new state straight to the "passwordgesture" preference.
        switchButton.setOnSwitchListener(new OnToggleListener() {
            @Override
            public void onToggled(boolean on) {
                if (on) {
                    UpPreferences.putBoolean(UPActivityGesturePassword.this, "passwordgesture", true);
                } else {
                    UpPreferences.putBoolean(UPActivityGesturePassword.this, "passwordgesture", false);
                }
            }
        });

        Intent intent = getIntent();
        // Null when the intent has no "type" extra; getLoginTimeoutType returns it as is.
        timeoutType = (IGestureParent$LoginTimeoutType) intent.getSerializableExtra("type");

        pageTitle = gestureManager.getMaskedLoginName();

        List<Integer> patterns = gestureManager.getPasswordIndexes();
        UPLog.e("patterns", "patterns:" + (patterns != null ? patterns.size() : 0));

        // With no stored pattern there is nothing to check against, so gesture state is reset and
        // the screen closes.
        if (patterns != null && patterns.size() > 0) {
            if (patterns != null) {
                savedPattern.clear();
                savedPattern.addAll(patterns);
            }

            // Example: if the stored count is 3, the next wrong drawing makes it 4 and leaves one
            // attempt.
            errorCount = gestureManager.getUnmatchedCount();
            showTitle();
        } else {
            gestureManager.onGestureReset(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UPLog.e("UPActivityGesturePassword", "onDestroy()");
    }

    @Override
    public void onBackPressed() {
        // sendCloseBroadcast is called only when the helper returns true; otherwise the back press
        // is consumed without closing.
        if (backHandler.handleBackPress(this)) {
            sendCloseBroadcast();
        }
    }

    /**
     * The count is the number of attempts left, inserted into the localized error format.
     */
    private void showErrorCount(int count) {
        String tip = String.format(LocalStrings.getString("text_gesture_password_error"), Integer.valueOf(count));
        tipsView.setTextColor(getResources().getColor(R.color.gesture_password_tip_color));
        tipsView.setText(tip);
    }

    /**
     * Success path: records an unlock event when a user ID is known, tells gestureManager the
     * match succeeded, and closes.
     */
    private void onCancel() {
        // After request 56 the user info has just been set to null, so no event is recorded in
        // that case.
        if (dataEngine.getUserInfo() != null) {
            String login = dataEngine.getUserInfo().getUserID();
            if (!TextUtils.isEmpty(login))
                trackEventSimple("unlockPatternSuccess", PayConstants.uidKeys, new Object[]{login});
        }

        gestureManager.onMatchedOk();
        finish();
        UPLog.e(TAG, "isFinish() :" + isFinishing());
    }

    /**
     * set title with account
     */
    private void showTitle() {
        nameView.setTextColor(getResources().getColor(R.color.black));
        nameView.setText(pageTitle);
    }

    @Override
    protected final String getPageName() {
        return "PatternLockView";
    }

    @Override
    public final IGestureParent$LoginTimeoutType getLoginTimeoutType() {
        return timeoutType;
    }

    @Override
    public final boolean isSetupMode() {
        return false;
    }

    /** The lock itself opens no second lock when it comes back. */
    @Override
    public final boolean needsLoginCheck() {
        return false;
    }

    @Override
    public final void onPatternReset() {
        // clear pattern
        gestureLayout.clearPattern();
    }

    /**
     * The forget button only opens a confirmation dialog, and the logout happens in onConfirmed.
     * The other-sign-in button records an event, hands over to gestureManager and closes at once.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        final public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_forget_gesture_password) {
                showConfirmDialogForId(forgetPasswordId, LocalStrings.getString("tips_forget_gesture_password_and_relogin"),
                    LocalStrings.getString("btn_relogin"), LocalStrings.getString("btn_cancel"));
            } else if (id == R.id.btn_other_sign_in) {
                trackEventSimple("gesturePatternOther", (String[]) null, (Object[]) null);
                gestureManager.onOtherLogin(UPActivityGesturePassword.this);
                finish();
            }
        }
    };

    @Override
    public final void onCancel2() {
        // switch title
        showTitle();
    }

    @Override
    public final void onConfirmed(UPID requestId) {
        super.onConfirmed(requestId);

        // Reference comparison against the static UPIDs: the forget confirmation logs out, and the
        // too-many-errors confirmation jumps to login; any other id gets only the base handling.
        if (requestId == forgetPasswordId) {

            trackEventSimple("gesturePatternForget", (String[]) null, (Object[]) null);
            gestureManager.onLogout(this);
            finish();
        } else if (requestId == tryOverId) {

            gestureManager.jumpToLogin(this);
            finish();
        }
    }

    @Override
    protected final void onRequestResult(UPID requestId, String result) {
        super.onRequestResult(requestId, result);
        UPLog.d("onResult", "requestID:" + requestId.getID() + "|result:" + result);
    }

    @Override
    protected final void onNavigateByAction(UPID requestId, String actionId, String actionText) {
        super.onNavigateByAction(requestId, actionId, actionText);
        UPLog.d("onError", "requestID:" + requestId.getID() + "|errorCode:" + actionId + "|errorDesc" + actionText);

        switch (requestId.getID()) {

            case 56:
                dismissDialogs();
                // User info is cleared before onCancel, so its success event is skipped.
                dataEngine.setUserInfo((UPUserInfo) null);
                onCancel();
                break;
            case 57:
                clearToast();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPatternDetected(List<Integer> pattern) {
        UPLog.d("onPatternDetected", "size:" + pattern.size());

        // The count goes up before the comparison and drops back to 0 on a match, so the value
        // saved is either 0 or one more than before.
        ++errorCount;

        boolean ok = GestureManager.isSameSequence(savedPattern, pattern);
        if (ok) errorCount = 0;
        gestureManager.setUnmatchedCount(errorCount);

        if (ok) {
            gestureLayout.disableInput();
            onCancel();
        } else {
            // draw error
            gestureLayout.showError();
            // Five failures in a row end the attempts. Example: errorCount 4 leaves rest 1 and
            // shows 1, and the next miss makes rest 0.
            int rest = 5 - errorCount;
            if (rest > 0) {
                showErrorCount(rest);
            } else {
                // Input stays disabled until the dialog's confirmation sends the user to login.
                gestureLayout.disableInput();
                showErrorCount(0);
                // pattern error too many times, relogin
                gestureManager.clearGestureData();
                showConfirmDialogForId(tryOverId, LocalStrings.getString("tips_try_over_error"), LocalStrings.getString("btn_ok"), null);
            }
        }
    }
}
