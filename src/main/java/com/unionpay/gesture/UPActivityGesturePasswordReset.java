/*
 * Two-step setup of a new gesture password. The first drawing must have at least four points; it
 * is kept in firstPattern and shown in tipsLayout. The second drawing must match it. A match saves
 * the pattern through gestureManager, enables the gesture and closes; a mismatch shows an error
 * and a reset button that returns to step one. The "gesture_special" extra sets specialMode, which
 * changes the back image and the success toast and skips setting RESULT_OK.
 */
package com.unionpay.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.ui.GestureListener;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.ui.UPGesturePasswordTipsLayout;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;

import java.util.ArrayList;
import java.util.List;

public class UPActivityGesturePasswordReset extends UPActivityBase implements GestureListener {

    private static final String TAG = UPActivityGesturePasswordReset.class.getSimpleName();

    private TextView tipsText;
    private TextView resetButton;
    private TextView noSetButton;

    UPGesturePasswordTipsLayout tipsLayout;
    UPGesturePasswordLayout gestureLayout;

    /**
     * 1 while waiting for the first drawing, 2 while waiting for the confirming one.
     */
    int step = 1;
    private final List<Integer> firstPattern = new ArrayList<Integer>();
    boolean specialMode = false;

    /**
     * Static so other classes can test whether the screen is up. It is set in onCreate and cleared
     * in both finishReset and onDestroy.
     */
    public static boolean isShowing = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSecureFlag();
        UPLog.e(TAG, "onCreate()");

        setContentView(R.layout.activity_gesture_password_reset);
        setTitleText(LocalStrings.getString("title_setting_gesture_password"));

        tipsText = (TextView) findViewById(R.id.tips);
        isShowing = true;

        resetButton = (TextView) findViewById(R.id.setting_reset);
        noSetButton = (TextView) findViewById(R.id.setting_noset);

        tipsLayout = (UPGesturePasswordTipsLayout) findViewById(R.id.gesture_lock_tips);
        gestureLayout = (UPGesturePasswordLayout) findViewById(R.id.gesture_lock);
        gestureLayout.setOnPatternListener(this);

        resetButton.setOnClickListener(resetClickListener);
        noSetButton.setOnClickListener(noSetClickListener);
        step = 1;
        // Has to run before onResume, which closes the screen when gestureManager reports no
        // sequence.
        gestureManager.generateSequence();

        Intent intent = getIntent();
        if (intent != null) {
            specialMode = intent.getBooleanExtra("gesture_special", false);
        }

        if (specialMode) {
            setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        }

        // The no-set button starts out hidden.
        noSetButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving without a hold goes through finishReset(false), which saves nothing and disables the
     * gesture.
     */
    @Override
    protected final void finishUnlessHold() {
        if (!isHoldActivity()) {
            finishReset(false);
        }
    }

    private void setResetVisible(boolean visible) {
        if (visible) {
            resetButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setTipsText(boolean error, String text) {
        if (error) {
            tipsText.setTextColor(getResources().getColor(R.color.gesture_password_tip_color));
        } else {
            tipsText.setTextColor(getResources().getColor(R.color.black));
        }

        tipsText.setText(text);
    }

    /**
     * On success it saves firstPattern before clearing it and picks the toast by specialMode. In
     * both cases it sets the gesture's enabled state from ok, clears isShowing and closes.
     */
    private void finishReset(boolean ok) {
        if (ok) {
            step = 1;
            gestureManager.saveGesturePassword(firstPattern);
            firstPattern.clear();
            if (specialMode) {
                showToastWithIconMessage(LocalStrings.getString("toast_change_mobile_success"));
            } else {
                showToastWithIconMessage(LocalStrings.getString("text_set_matched"));
            }
        }

        // Also runs when ok is false, so an abandoned setup leaves the gesture disabled.
        gestureManager.enableGesture(ok);
        if (!specialMode) {
            setResult(RESULT_OK);
        }
        isShowing = false;
        finish();
    }

    /**
     * Skips setup through gestureManager instead of saving or disabling, and closes without
     * setting a result.
     */
    final void onCancel() {
        gestureManager.skipGestureSetup();
        finish();
    }

    @Override
    public final void onPatternReset() {
        gestureLayout.clearPattern();
    }

    @Override
    public final boolean isSetupMode() {
        return true;
    }

    @Override
    public final void onPatternDetected(List<Integer> pattern) {
        UPLog.d("onPatternDetected", "size:" + pattern.size());

        if (step == 1) {
            // Example: a three-point drawing shows the too-short tip formatted with 4 and leaves
            // step at 1.
            if (pattern.size() < 4) {
                setTipsText(true, String.format(LocalStrings.getString("text_set_gesture_password_too_short"), Integer.valueOf(4)));
            } else {
                setTipsText(false, LocalStrings.getString("text_set_redraw_gesture_password"));
                tipsLayout.showPattern(pattern);
                if (pattern != null) {
                    firstPattern.clear();
                    firstPattern.addAll(pattern);
                }

                // The next drawing is compared with firstPattern instead of being stored.
                step = 2;
            }

        } else if (step == 2) {
            // On a mismatch step stays 2, so a later drawing is still compared with the first one
            // until the reset button is pressed.
            boolean ok = GestureManager.isSameSequence(firstPattern, pattern);
            if (ok) {
                finishReset(true);
            } else {
                // draw error
                gestureLayout.showError();
                setTipsText(true, LocalStrings.getString("text_set_not_matched"));
                setResetVisible(true);
            }
        }
    }

    @Override
    public final void onCancel2() {}

    /**
     * Returns to step 1 and clears both pattern views; firstPattern is not cleared but is
     * overwritten by the next valid drawing.
     */
    private final View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        final public void onClick(View v) {
            setResetVisible(false);
            setTipsText(false, LocalStrings.getString("text_set_draw_gesture_password"));
            step = 1;
            tipsLayout.reset();
            gestureLayout.clearPattern();
        }
    };

    private final View.OnClickListener noSetClickListener = new View.OnClickListener() {
        @Override
        final public void onClick(View v) {
            onCancel();
        }
    };

    @Override
    protected final void onTitleRightClick() {
        super.onTitleRightClick();
        onCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the screen if the sequence created in onCreate is no longer present when the
        // screen comes back.
        if (!gestureManager.hasSequence()) finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        UPLog.e("UPActivityGesturePasswordReset", "onDestroy()");
    }

}
