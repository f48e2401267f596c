/*
 * Gesture-password settings screen whose switch mirrors GestureManager's enabled state and
 * controls whether the pattern and reset rows are visible. Turning the switch off sends request 75
 * with "0"; on success, GestureManager records that gestures are off and not set. Turning it on
 * opens the gesture password reset activity instead. onResume reloads the switch from
 * GestureManager each time the page is shown, and an error on request 75 does the same, so the
 * switch returns to the stored state.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.gesture.GestureManager;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.SwitchListener;
import com.unionpay.ui.UPSwitchButton;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityGestureSettings extends UPActivityBase {

	long lastClick = 0;

	UPSwitchButton gestureSwitch; // 手势开关
	private TableRow patternRow; // 手势行
	private TableRow resetRow; // 重置手势密码行

	private View.OnClickListener rowClickListener = new GestureRowClickListener(
			this);
	private SwitchListener switchListener = new GestureSwitchListener(this);

	/**
	 * 手势开关切换：关闭时请求服务器，打开时进入手势密码设置
	 */
	final void onSwitchChanged(boolean checked) {
		// Neither direction changes the rows directly: they are updated once request 75 succeeds,
		// or when the page resumes.
		if (!checked) {
			showMessageDialog(LocalStrings.getString("tip_processing"));
			requestData(75, UPMessageFactory.gestureRequest("0"));
		} else {
			initTitleBar();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_gesture_setting);
		setTitleText(LocalStrings.getString("btn_gesture_setting"));
		setLeftText(LocalStrings.getString("btn_back"));

		/* Item:绘制手势 */
		patternRow = (TableRow) findViewById(R.id.gesture_setting_pattern_row);

		/* Item:重置手势密码 */
		resetRow = (TableRow) findViewById(R.id.gesture_setting_reset);

		gestureSwitch = (UPSwitchButton) findViewById(R.id.gesture_setting_switch);
		gestureSwitch.setListener(switchListener);

		resetRow.setOnClickListener(rowClickListener);

	}

	final void initTitleBar() {
		// The reset activity is started by class name with "gesture_special" set to true. onResume
		// re-reads the switch state from GestureManager when this page is shown again.
		Intent intent = new Intent().setClassName(this, "com.unionpay.gesture.UPActivityGesturePasswordReset");
		intent.putExtra("gesture_special", true);
		startActivity(intent);

	}

	private void initLoadingViews() {
		// 判断是否开启手势密码
		gestureSwitch.setChecked(GestureManager.getInstance(this).isGestureEnabled());
		updateRowVisibility();
	}

	private void updateRowVisibility() {
		if (gestureSwitch.isChecked()) {
			/* 当手势开关是开时，其他两项可见 */
			patternRow.setVisibility(View.VISIBLE);
			resetRow.setVisibility(View.VISIBLE);
			// The reset row is clickable only while visible, and is made unclickable again when
			// hidden.
			resetRow.setClickable(true);

		} else {
			/* 当手势开关是关时，其他两项不可见 */
			patternRow.setVisibility(View.GONE);
			resetRow.setVisibility(View.GONE);

			resetRow.setClickable(false);
		}

	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		UPLog.d("onResult", "requestID:" + request.getRequestId() + "|result:"
				+ result);
		try {
			JSONObject response = parseResponse(request, result);
			if (response != null) {

				switch (request.getRequestId()) {
				case 75:
					// 隐藏LoadingDialog
					dismissDialog();

					// Local state changes only after the server accepts the change: the switch
					// flag goes off and the not-set flag goes on.
					GestureManager.getInstance(this).setGestureSwitch(false);

					GestureManager.getInstance(this).setGestureNoSet(true);

					// 更新设置项显示
					updateRowVisibility();

					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request,
			final String respCode, final String respMsg) {
		super.handleResponseCode(request, respCode, respMsg);

		UPLog.d("onError", "requestID:" + request.getRequestId() + "|errorCode:"
				+ respCode + "|errorDesc" + respMsg);
		// 隐藏LoadingDialog
		dismissDialog();
		switch (request.getRequestId()) {
		case 75:
			// 响应码错误时还原当前状态
			initLoadingViews();
			break;
		default:
			break;
		}

	}

	@Override
	protected final String getPageName() {
		return "SetPatternView";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the switch and rows
		// match the stored state.
		initLoadingViews();
	}

}
