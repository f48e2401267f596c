/*
 * Lets the user turn the gesture password on or off and open the screen that sets a new one. The
 * switch state is resynced from gestureManager on every resume and when request 57 fails, and
 * onCancel then shows or hides the reset row to match. Turning the switch off clears the setting
 * in gestureManager at once. Turning it on only opens the reset screen with the gesture_special
 * extra, and the switch shows the stored result when this screen resumes.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.gesture.UPActivityGesturePasswordReset;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.OnToggleListener;
import com.unionpay.widget.UPSwitchButton;

public class UPActivityGesturePwdSetting extends UPActivityBase {

    private RelativeLayout gestureRow;
    private ImageView statusIcon;
    UPSwitchButton gestureSwitch;
    /**
     * Time of the last accepted row tap, used to ignore repeated taps.
     */
    long lastClickTime = 0;

    private final View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.row_three:
                // The row acts only while the switch is on, and a tap within 1000 ms of the last
                // accepted one is dropped so the reset screen is not opened twice.
                if (gestureSwitch.isChecked()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastClickTime > 1000L) {
                        lastClickTime = currentTimeMillis;
                        onCancel2();
                    }
                }
                break;
            }
        }
    };

    private final OnToggleListener switchListener = new OnToggleListener() {

        @Override
        public void onToggled(boolean on) {
            // Switching off disables the gesture and marks it as not set before hiding the row;
            // switching on defers to the reset screen.
            if (!on) {
                gestureManager.setGestureSwitch(false);
                gestureManager.setGestureNoSet(true);
                onCancel();
            } else {
                onCancel2();
            }
        }
    };

    void onCancel2() {
        Intent intent = new Intent(
                UPActivityGesturePwdSetting.this,
                UPActivityGesturePasswordReset.class);
        intent.putExtra("gesture_special", true);
        startActivity(intent);
    }

    /**
     * Copies the stored enabled flag into the switch, then updates the row to match.
     */
    private void onScanPhoto() {
        gestureSwitch.setChecked(gestureManager.isGestureEnabled());
        onCancel();
    }

    /**
     * Shows the icon and the reset row and makes the row clickable only while the switch is on;
     * otherwise hides both and disables clicks.
     */
    void onCancel() {
        if (gestureSwitch.isChecked()) {
            statusIcon.setVisibility(View.VISIBLE);
            gestureRow.setVisibility(View.VISIBLE);
            gestureRow.setClickable(true);
        } else {
            statusIcon.setVisibility(View.GONE);
            gestureRow.setVisibility(View.GONE);
            gestureRow.setClickable(false);
        }
    }

    @Override
    protected void onRequestResult(UPID requestID, String result) {
        super.onRequestResult(requestID, result);
    }

    @Override
    protected void onNavigateByAction(UPID id, String errCode, String errDesc) {
        super.onNavigateByAction(id, errCode, errDesc);
        UPLog.d("onError", "requestID:" + id.getID() + "|errorCode:" + errCode
                + "|errorDesc" + errDesc);
        dismissDialogs();
        switch (id.getID()) {
        // For request 57 the switch and row are resynced from the stored state after the error.
        case 57: {
            onScanPhoto();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "SetPatternView";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd_setting);
        setTitleText(LocalStrings.getString("btn_gesture_setting"));
        setLeftImage(this.getResources()
                .getDrawable(R.drawable.btn_title_back));
        statusIcon = (ImageView) findViewById(R.id.row_two);
        gestureRow = (RelativeLayout) findViewById(R.id.row_three);
        gestureSwitch = (UPSwitchButton) findViewById(R.id.btn_gesture_switch);
        gestureSwitch.setOnSwitchListener(switchListener);
        gestureRow.setOnClickListener(rowClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        onScanPhoto();
    }

}
