/*
 * A radio-group tab bar that works in two modes. In the current mode, setSegmentType inflates one
 * of several layouts and collects its radio buttons, in tab order, into tabButtons. Check changes
 * then go through segmentCheckListener, which turns the checked button id into a tab index for the
 * OnIndexSelectedListener. The older mode, setTabTitles, inflates a fixed left/center/right
 * layout, reports SegmentTabType values and toggles two divider images. setSegmentType must run
 * before getTabTag, setTabTag, checkPosition, selectFirstTab or resetSelection, because those read
 * tabButtons or radioGroup, which stay null until then.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;

import java.util.ArrayList;

public class UPSegmentTab extends RelativeLayout {

	private RadioGroup radioGroup;
	@Deprecated
	private RadioButton leftButton, centerButton, rightButton;
	ImageView leftLine;
	ImageView rightLine;

	@Deprecated
	OnSegmentTabSelectedListener tabTypeListener;

	@Deprecated
	private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn_left:
				if (null != tabTypeListener) {
					tabTypeListener.onSegmentTabSelected(SegmentTabType.LEFT);
				}
				leftLine.setVisibility(View.GONE);
				rightLine.setVisibility(View.VISIBLE);
				break;
			case R.id.rbtn_center:
				if (null != tabTypeListener) {
					tabTypeListener.onSegmentTabSelected(SegmentTabType.CENTER);
				}
				leftLine.setVisibility(View.GONE);
				rightLine.setVisibility(View.GONE);
				break;
			case R.id.rbtn_right:
				if (null != tabTypeListener) {
					tabTypeListener.onSegmentTabSelected(SegmentTabType.RIGHT);
				}
				leftLine.setVisibility(View.VISIBLE);
				rightLine.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Buttons are kept in the order addTab was called, so a list index is the position reported to
	 * positionListener and accepted by checkPosition; the list is null until setSegmentType.
	 */
	ArrayList<RadioButton> tabButtons;
	
	OnIndexSelectedListener positionListener = null;

	private SegmentType segmentType = null;

	public UPSegmentTab(Context context) {
		this(context, null);
	}

	public UPSegmentTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * Looks the button up in the layout that setSegmentType just inflated and appends it, so
	 * calling order fixes each tab's position; the label comes from LocalStrings by key.
	 */
	private void addTab(int id, String key) {
		RadioButton button = (RadioButton) findViewById(id);
        button.setText(LocalStrings.getString(key));
        tabButtons.add(button);
	}
	
	public final Object getTabTag(int position) {
		// Only the upper bound is checked: a position at or past the tab count yields null.
		return position < tabButtons.size()? tabButtons.get(position).getTag() : null;
	}
	
	public final void selectFirstTab() {
		checkPosition(0);
	}
	
	public final void setTabTag(int position, Object tag) {
		if (position < tabButtons.size()) {
			tabButtons.get(position).setTag(tag);
		}
	}

	@Deprecated
	public final void checkTabType(SegmentTabType type) {
		UPLog.d("UPSegmentTab", "check() ：" + type);
		switch (type) {
		case LEFT:
			radioGroup.check(leftButton.getId());
			break;
		case CENTER:
			radioGroup.check(centerButton.getId());
			break;
		case RIGHT:
			radioGroup.check(rightButton.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * Each case inflates a layout into this view and registers its buttons left to right. Several
	 * types share the three-button mybilllist layout or the two-button cash_list layout with
	 * different label keys, so a type has two or three tabs.
	 */
	public final void setSegmentType(SegmentType type) {
		this.segmentType = type;
		this.tabButtons = new ArrayList<RadioButton>();
		
		switch (segmentType) {
		case TYPE_MY_BILL_LIST:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_mybilllist, this);
			addTab(R.id.rbtn_unused, "text_bill_unused");
			addTab(R.id.rbtn_used, "text_bill_used");
			addTab(R.id.rbtn_expired, "text_bill_expired");
			break;
		case TYPE_MY_POINT_LIST:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_mybilllist, this);
			addTab(R.id.rbtn_unused, "all");
			addTab(R.id.rbtn_used, "text_bill_used");
			addTab(R.id.rbtn_expired, "text_obtained");
			break;
		case TYPE_CREDIT_CARD_BILL:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_credit_card_bill, this);
			addTab(R.id.rbtn_rmb_currency, "text_rmb_currency");
			addTab(R.id.rbtn_other_currency, "text_other_currency");
			break;
		case TYPE_CREDIT_CARD_BILL_INSTALMENT:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_credit_card_bill_instalment, this);
			addTab(R.id.rbtn_bill, "text_instalment_bill");
			addTab(R.id.rbtn_trans, "text_instalment_trans");
			break;
		case TYPE_ACCOUNT_REMIND:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_account_remind, this);
			addTab(R.id.rbtn_bill, "text_account_expend");
			addTab(R.id.rbtn_trans, "text_account_income");
			break;
		case TYPE_CARD_CREDIT:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_mybilllist, this);
			addTab(R.id.rbtn_unused, "tab_item_send");
			addTab(R.id.rbtn_used, "tab_item_unsend");
			addTab(R.id.rbtn_expired, "tab_item_analysis");
			break;
		case TYPE_ACCOUNT_LIST:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_mybilllist, this);
			addTab(R.id.rbtn_unused, "text_trans_tab_list");
			addTab(R.id.rbtn_used, "text_trans_tab_analysis");
			addTab(R.id.rbtn_expired, "text_trans_tab_trend");
			break;
		case TYPE_TRANS_LIST:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_cash_list, this);
			addTab(R.id.rbtn_bill, "text_current_month_trans_info");
			addTab(R.id.rbtn_trans, "text_trans_tab_analysis");
			break;
		case TYPE_CASH_LIST:
			LayoutInflater.from(getContext()).inflate(
					R.layout.view_segment_tab_cash_list, this);
			addTab(R.id.rbtn_bill, "tip_guide_title_2");
			addTab(R.id.rbtn_trans, "text_trans_tab_analysis");
			break;
		default:
			break;
		}

		radioGroup = (RadioGroup) findViewById(R.id.rbtn_group);
		radioGroup.setOnCheckedChangeListener(segmentCheckListener);
	}

	@Deprecated
	public final void setOnTabTypeListener(OnSegmentTabSelectedListener listener) {
		tabTypeListener = listener;
	}
	
	public final void setOnPositionListener(OnIndexSelectedListener listener) {
		positionListener = listener;
	}

	@Deprecated
	public final void setTabTitles(String left, String center, String right) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_upsegmenttab,
				this);

		radioGroup = (RadioGroup) findViewById(R.id.rbtn_group);
		radioGroup.setOnCheckedChangeListener(tabCheckListener);

		leftButton = (RadioButton) findViewById(R.id.rbtn_left);
		centerButton = (RadioButton) findViewById(R.id.rbtn_center);
		rightButton = (RadioButton) findViewById(R.id.rbtn_right);
		leftLine = (ImageView) findViewById(R.id.line_left);
		rightLine = (ImageView) findViewById(R.id.line_right);

		leftButton.setText(LocalStrings.getString(left));
		centerButton.setText(LocalStrings.getString(center));
		rightButton.setText(LocalStrings.getString(right));
	}

	@Deprecated
	public enum SegmentTabType {
		LEFT, CENTER, RIGHT
	}

	public enum SegmentType {
		TYPE_MY_BILL_LIST, TYPE_MY_POINT_LIST,

		TYPE_CREDIT_CARD_BILL, TYPE_CREDIT_CARD_BILL_INSTALMENT,

		TYPE_ACCOUNT_REMIND,

		TYPE_CARD_CREDIT,

		TYPE_ACCOUNT_LIST, TYPE_TRANS_LIST, TYPE_CASH_LIST
	}

	public final void setTabsClickable(boolean clickable) {
		// The null check lets this run before setSegmentType without failing.
		if (tabButtons != null) {
			for (RadioButton button : tabButtons) {
				button.setClickable(clickable);
			}
		}
	}

	public final void resetSelection() {
		// clearCheck reports id -1, which segmentCheckListener ignores. Presetting lastCheckedId
		// to the first tab's id makes the following check of tab 0 match it, so the selection
		// returns to the first tab without calling positionListener.
		radioGroup.clearCheck();
		lastCheckedId = tabButtons.get(0).getId();
		checkPosition(0);
	}
	
	/**
	 * Only positions 0, 1 and 2 are handled and other values do nothing; a position at or past the
	 * tab count makes ArrayList.get throw.
	 */
	public final void checkPosition(int position) {
		switch (position) {
		case 0:
			radioGroup.check(tabButtons.get(0).getId());
			break;
		case 1:
			radioGroup.check(tabButtons.get(1).getId());
			break;
		case 2:
			radioGroup.check(tabButtons.get(2).getId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Id of the tab last reported to positionListener, used to drop repeated notifications for the
	 * same button; -1 means none has been reported yet.
	 */
	int lastCheckedId = -1;

	private RadioGroup.OnCheckedChangeListener segmentCheckListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int size = tabButtons.size();
			// The event is dropped when no listener is set, when the group was cleared (-1), or
			// when the same tab is reported again; lastCheckedId is not updated in these cases.
			if (positionListener == null || checkedId == -1 || checkedId == lastCheckedId) {
				return;
			}
			int position = -1;
			// Linear search for the checked id. With three tabs and the second checked, the loop
			// stops at position 1; an id matching no registered button leaves position equal to
			// size, and the event is ignored.
			for (position = 0; position < size; position++) {
				RadioButton button = tabButtons.get(position);
				if (button.getId() == checkedId) {
					break;
				}
			}
			if (position >= size) {
				return;
			}
			lastCheckedId = checkedId;
			if (positionListener != null) {
				UPLog.d("UPSegmentTab", "position: " + position
						+ "checked(" + lastCheckedId + ")");
				positionListener.onIndexSelected(position);
			}
		}
	};
}
