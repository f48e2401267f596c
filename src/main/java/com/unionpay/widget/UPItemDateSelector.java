package com.unionpay.widget;

import android.content.Context;
import android.view.View;

import com.unionpay.R;
import com.unionpay.utils.UPUtils;

public final class UPItemDateSelector extends UPItemRightSelector implements View.OnClickListener {
	/** 内设对话框 */
	UPDatePickerDialog dialog;
	/** 输入值的格式 */
	private String inputFormat;
	/** 显示值的格式 */
	String displayFormat;
	/** 锁定标志 */
	boolean locked = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param hint
	 *            提示
	 * @param style
	 *            项目风格
	 * @param inputFormat
	 *            输入格式
	 * @param displayFormat
	 *            显示格式
	 */
	public UPItemDateSelector(Context context, String title, String hint, ItemStyle style,
			String inputFormat, String displayFormat) {
		// 调用基类构造函数
		super(context, title, hint, style);
		// 设定时间格式和弹框
		this.inputFormat = inputFormat;
		this.displayFormat = displayFormat;
		// The hint is given in inputFormat and shown converted to displayFormat.
		dialog = new UPDatePickerDialog(context, this);
        // 将初始值转换为显示格式
        setInputText(UPUtils.formatDate(inputFormat, displayFormat, hint));
		// 设置按钮点击的响应事件
		setSelectorClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Do nothing if data selector locked
				if (!locked) {
					// Clear focus
					dialog.clearFocus2();
					// Get correct format input text
					String date = getInputText();
                    // Brings the shown text to yyyyMMdd so fixed substrings can pick out the
                    // fields. The text must give at least 8 characters.
                    date = UPUtils.formatDate(UPItemDateSelector.this.displayFormat, "yyyyMMdd", date);
					// Characters 0-4 are the year, 4-6 the month and 6-8 the day. The month is
					// passed minus 1.
					String year = date.substring(0, 4);
					String month = date.substring(4, 6);
					String day = date.substring(6, 8);
					// showDate
					dialog.showDate(Integer.parseInt(year), Integer.parseInt(month) - 1,
							Integer.parseInt(day));
				}
			}
		});
	}

	public final void setEditable(boolean editable) {
		this.locked = !editable;
	}

	/**
	 * 获取输入格式的值
	 * 
	 * @return 输入格式的值
	 */
	public final String getFormattedValue() {
		String rawValue = getInputText();
        // Turns the shown text back into inputFormat for callers.
        return UPUtils.formatDate(displayFormat, inputFormat, rawValue);
	}
	
	/**
	 * @param value 输入格式的日期
	 */
	public final void setDate(String value) 
	{
        String rawValue = UPUtils.formatDate(inputFormat, displayFormat, value);
		setInputText(rawValue);
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Falls through on purpose: after OK writes the date, the dialog is cancelled the same way
		// as on Cancel.
		case R.id.okButton:
			setInputText(dialog.formatDate(displayFormat));
		case R.id.cancelButton:
			dialog.cancel();
			break;
		default:
			break;
		}
	}

}
