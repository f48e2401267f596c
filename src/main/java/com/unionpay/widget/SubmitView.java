/*
 * Turns a text item into a bottom submit button. The title label is hidden, and a UPButton,
 * created lazily by getTextView and added as a child, shows the title and takes the enabled state
 * and click listener. The value is a stored string unrelated to the shown text, and isValid is
 * always true.
 */
package com.unionpay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;

/**
 * 用于构造向下一步操作的入口(底部按钮)
 */
public final class SubmitView extends UPItemText {
	/** 数据 */
	private String value;
	/** 提示信息 */
	private String hint;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            主标题
	 * @param subtitle
	 *            副标题
	 * @param hint
	 *            提示信息
	 */
	public SubmitView(Context context, String title, String subtitle, String hint) {
		// getTextView below creates and adds the button during construction.
		super(context, title, subtitle);
		setGravity(Gravity.CENTER_VERTICAL);
		// 隐藏标题文本
		textView.setVisibility(View.GONE);
		// 标题显示在按钮上
		getTextView().setText(title);

		// The hint is only stored for getHint and is not displayed here.
		this.hint = hint;
	}

	/**
	 * 获取数据
	 * 
	 * @return 数据
	 */
	@Override
	public final String getValue() {
		return value;
	}

	/**
	 * 当风格变更后的动作,对应变更按钮的左右边距
	 * 
	 * @param style
	 *            新风格
	 */
	@Override
	public final void onStyleChanged(ItemStyle style) {
		// ROUND removes the side margins, SQUARE sets both to padding_30, and other styles leave
		// them unchanged.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getTextView().getLayoutParams();
		switch (style) {
		case ROUND:
			params.rightMargin = 0;
			params.leftMargin = 0;
			break;
		case SQUARE:
			params.leftMargin = params.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.padding_30);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取提示信息
	 * 
	 * @return 提示信息
	 */
	public final String getHint() {
		return hint;
	}

	/**
	 * 验证
	 */
	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final void setValue(String value) {
		this.value = value;
	}

	/**
	 * 获取按钮视图
	 */
	@Override
	public final UPTextView getTextView() {
		// Built on the first call and cached in textView2, so the button is added only once.
		if (null == textView2) {
			UPButton button = new UPButton(getContext());
			// 设置样式
			button.applyStyle(6);
			// 设置位置和节流阀
			button.setGravity(Gravity.CENTER);
			// The button uses a slow-click interval, and its style is set to 6.
			button.setSlowClickInterval();
			// 添加Button
			addView(button, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			textView2 = button;
		}
		return textView2;
	}

	@Override
	public final void onTextChanged(String string) {
		getTextView().setText(string);
		// Re-hides the label after each text change so only the button shows the text.
		textView.setVisibility(View.GONE);
	}

	/**
	 * 获取数值
	 */
	@Override
	public final Object getRawValue() {
		return value;
	}

	/**
	 * 获取按钮文本
	 */
	@Override
	public final String getText3() {
		return getTextView().getText().toString();
	}

	/**
	 * 设置按钮能否点击
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getTextView().setEnabled(enabled);
	}

	/**
	 * 设置按钮的点击事件
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener listener) {
		// Clicks are handled by the button rather than the item itself.
		getTextView().setOnClickListener(listener);
	}
}
