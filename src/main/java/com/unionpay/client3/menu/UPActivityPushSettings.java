/*
 * Shows one table row with a push-setting label and a switch. The switch's starting state comes
 * from the stored preference "push_remind_day_state", which defaults to on when nothing is stored.
 * Changes to the switch go to a PushSwitchListener on this screen; this class itself neither
 * writes the preference nor sends a request.
 */
package com.unionpay.client3.menu;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPLocalSettings;
import com.unionpay.ui.SwitchListener;
import com.unionpay.ui.UPSwitchButton;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.LocalStrings;

public class UPActivityPushSettings extends UPActivityBase {
	UPSwitchButton pushSwitch;
	private SyncedList<UPLocalSettings> localSettings;
	private SwitchListener switchListener = new PushSwitchListener(this);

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
		return "PushMessageSetView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The local settings are loaded before the layout is set.
		localSettings = dataManager.getLocalData(UPDataEngine$LocalDataType.LOCAL_SETTINGS);

		setContentView(2130903090);

		setTitleText(LocalStrings.getString("btn_push_setting"));
		setLeftText(LocalStrings.getString("btn_back"));

		Resources r = getResources();
		int largePadding = r.getDimensionPixelSize(R.dimen.padding_20);

		// 带分格
		UPTabGroup group = (UPTabGroup) findViewById(R.id.table);
		UPTextView textView = new UPTextView(this);
		textView.setText(LocalStrings.getString("btn_push_setting"));
		textView.setPadding(largePadding, largePadding, largePadding, largePadding);
		textView.setTextAppearance(this, 2131492909);
		group.addCell(textView, 0, 0);

		// FILL_PARENT with right gravity lets the switch cell take the rest of the row while the
		// switch sits at its right edge.
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.RIGHT;
		pushSwitch = new UPSwitchButton(this);

		// 获取push推送状态
		boolean isChecked = UpPreferences.getBoolean4(this, "push_remind_day_state", true);
		// 设置开关按钮的初始状态
		pushSwitch.setChecked(isChecked);

		// The listener is attached after setChecked, so setting the starting state happens before
		// any listener is in place.
		pushSwitch.setListener(switchListener);
		pushSwitch.setPadding(largePadding, 0, largePadding, 0);
		// The switch goes in column 1, the column that is made to stretch below.
		group.addCell(pushSwitch, 0, 1, params);

		// 开关栏要拉伸
		group.setColumnShrinkable(1, true);
		group.setColumnStretchable(1, true);

		group.setBgFlag(0, false);
	}
}
