/*
 * A three-label month switcher over a list built by setCurrentDate: six consecutive months ending
 * at the given month, oldest first, followed by one default-constructed model. setStyle must run
 * first to inflate the layout and bind the buttons. setCurrentDate then selects the last real
 * month. selectMonth relabels the buttons around selectedIndex, and clicks on the previous and
 * next month buttons move the index by one and report the new state to OnResultListener.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.network.model.UPCreditBillMonthModel;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * 月份切换控件
 */

public class UPSwitchMonthView extends RelativeLayout {

	private OnResultListener listener = null;
	private MonthStyle style = null;

	private ArrayList<UPCreditBillMonthModel> months = new ArrayList<UPCreditBillMonthModel>();

	private UPButton currentButton, previousButton, nextButton;
	
	int selectedIndex;

	public UPSwitchMonthView(Context context) {
		this(context, null);
	}

	public UPSwitchMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.previous_month_btn:
				selectMonth(selectedIndex - 1, true);
				break;
			case R.id.next_month_btn:
				selectMonth(selectedIndex + 1, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Out-of-range indexes are ignored, so clicks at either end do nothing. The current button
	 * shows the month before the selection (blank at index 0), the previous button shows the
	 * selection itself, and the next button shows the month after it. When the next entry is the
	 * trailing model, or the selection is that model, fixed texts replace the month labels.
	 */
	private void selectMonth(int newIndex, boolean callback) {
		if (!isValidIndex(newIndex)) {
			return;
		}
		selectedIndex = newIndex;
		boolean noBills = (selectedIndex == 0);
		
		if (noBills) {
			currentButton.setText("");
			currentButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			currentButton.setText(getMonthModel(selectedIndex - 1).getMonthText());
			currentButton.setBackgroundResource(R.drawable.bg_switch_month_view_left);
		}

		if (isSelectedLast()) {
			previousButton.setText(LocalStrings.getString("text_not_unbill"));
		} else {
			previousButton.setText(getCurrentMonth().getCurrentMonthText());
		}
		
		if (isSelectedLast()) {
			nextButton.setText("");
			nextButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else if (isPenultimateSelected()) {
			nextButton.setText(LocalStrings.getString("text_not_un"));
			nextButton.setBackgroundResource(R.drawable.bg_switch_month_view_right);
		} else {
			nextButton.setText(getMonthModel(selectedIndex + 1).getMonthText());
			nextButton.setBackgroundResource(R.drawable.bg_switch_month_view_right);
		}
		
		if (callback && listener != null) {
			// When the trailing model is selected, the first argument is true, and year and month
			// come from that default model.
			listener.onResult(isSelectedLast(), getCurrentMonth().getYear(), getCurrentMonth().getMonth());
		}
	}
	
	private boolean isValidIndex(int index) {
		return index >= 0 && index <= getLastIndex();
	}

	private UPCreditBillMonthModel getMonthModel(int index) {
		return hasMonths() && isValidIndex(index) ? months.get(index) : null;
	}
	
	private boolean isSelectedLast() {
		return selectedIndex == getLastIndex();
	}
	
	private int getLastIndex() {
		return months.size() - 1;
	}
	
	private int getPenultimateIndex() {
		return months.size() - 1 - 1;
	}

	public final void setStyle(MonthStyle style) {
		this.style = style;
		switch (this.style) {
		case STYLE_GRAY_BACKGROUND_AND_YELLOW_TEXT:
			LayoutInflater.from(getContext()).inflate(R.layout.view_switch_month, this);
			// The view with id previous_month_btn is held in currentButton, and current_month_btn
			// in previousButton. clickListener switches on view ids, so the button labelled with
			// the earlier month moves back and the one labelled with the later month moves
			// forward.
			currentButton = (UPButton) findViewById(R.id.previous_month_btn);
			previousButton = (UPButton) findViewById(R.id.current_month_btn);
			nextButton = (UPButton) findViewById(R.id.next_month_btn);
			currentButton.setOnClickListener(clickListener);
			previousButton.setOnClickListener(clickListener);
			nextButton.setOnClickListener(clickListener);
			break;

		default:
			break;
		}
	}

	public final void setOnMonthChangeListener(OnResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置当前日期
	 */
	public final void setCurrentDate(String year, String month) {
		months.clear();
		
		ArrayList<UPCreditBillMonthModel> now = this.months; 
		ArrayList<UPCreditBillMonthModel> six = new ArrayList<UPCreditBillMonthModel>();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// The day is set to 1 first so that changing the month cannot roll over from a day past
		// the end of a shorter month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, UPCreditBillMonthModel.strToInt(year));
		// Calendar months are zero-based, so when strToInt returns the number, the value names the
		// following month and the first subtraction below lands on the given month. For example,
		// year 2020 month 3 yields, after reversal, 2019-10 through 2020-3.
		calendar.set(Calendar.MONTH, UPCreditBillMonthModel.strToInt(month));
		for (int i = 0; i < 6; i++) {
			calendar.add(Calendar.MONTH, -1);
			int monthModelYear = calendar.get(Calendar.YEAR);
			int moddelMonnth = calendar.get(Calendar.MONTH) + 1;
			UPCreditBillMonthModel model = new UPCreditBillMonthModel(String.valueOf(monthModelYear), String.valueOf(moddelMonnth));
			six.add(model);
		}
		Collections.reverse(six);
		now.addAll(six);
		
		// With this trailing default model the list has seven entries, and the given month sits at
		// the penultimate index 5. That month is selected without calling the listener.
		months.add(new UPCreditBillMonthModel());
		
		selectMonth(getPenultimateIndex(), false);
	}
	
	public final boolean hasMonths() {
		return months.size() > 0;
	}
	
	public final boolean isPenultimateSelected() {
		return selectedIndex == getPenultimateIndex();
	}
	
	public final UPCreditBillMonthModel getCurrentMonth() {
		return getMonthModel(selectedIndex);
	}

	public enum MonthStyle {
		STYLE_GRAY_BACKGROUND_AND_YELLOW_TEXT
	}
}
