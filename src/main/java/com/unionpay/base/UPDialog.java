package com.unionpay.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unionpay.widget.UPButton;

/**
 * The app's dialog: a title, a message or a custom view, and up to two buttons, all described by
 * UPDialogParams. The buttons and the back key answer through the params' ToggleListener.
 */
public class UPDialog extends Dialog {

	/**
	 * What a dialog shows; see UPDialogBuilder.
	 */
	public static class UPDialogParams {

		public enum DialogType {
			MESSAGE, VIEW, IMAGEVIEW, PWDVIEW, MUCH_TEXT_VIEW, PROGRESS
		}

		DialogType type = DialogType.MESSAGE;
		CharSequence title;
		CharSequence message;
		CharSequence positiveText;
		CharSequence negativeText;
		View customView;
		Rect padding;
		boolean cancelOnTouchOutside;
		boolean animated;
		boolean imageStyle;
		ToggleListener listener;

		public void setListener(ToggleListener listener) {
			this.listener = listener;
		}
	}

	private final UPDialogParams params;
	private View positiveButton;

	public UPDialog(Context context, UPDialogParams params) {
		super(context);
		this.params = params;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels; at density 2.0 this is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		// A progress dialog never shows its title.
		if (params.title != null && params.type != UPDialogParams.DialogType.PROGRESS) {
			TextView title = text(context, params.title, 18);
			title.setGravity(Gravity.CENTER);
			root.addView(title);
		}
		LinearLayout body = new LinearLayout(context);
		body.setGravity(Gravity.CENTER_VERTICAL);
		if (params.padding != null) {
			body.setPadding(params.padding.left, params.padding.top, params.padding.right, params.padding.bottom);
		}
		if (params.type == UPDialogParams.DialogType.PROGRESS) {
			body.addView(new ProgressBar(context));
		}
		// A custom view wins over the message; the message is ignored when both are set.
		if (params.customView != null) {
			// A view that still has a parent cannot be added again (addView throws), so it is
			// taken off its old parent first.
			if (params.customView.getParent() != null) {
				((ViewGroup) params.customView.getParent()).removeView(params.customView);
			}
			body.addView(params.customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (params.message != null) {
			TextView message = text(context, params.message, 15);
			message.setPadding(pad, pad, pad, pad);
			if (params.imageStyle) {
				message.setGravity(Gravity.CENTER);
			}
			// Width 0 with weight 1 lets the message fill the row left over beside a progress bar.
			body.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(body);
		LinearLayout buttons = new LinearLayout(context);
		// Added first, so the negative button sits left of the positive one.
		if (params.negativeText != null) {
			buttons.addView(button(context, params.negativeText, false), new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		if (params.positiveText != null) {
			positiveButton = button(context, params.positiveText, true);
			buttons.addView(positiveButton, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttons);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(root);
		setContentView(frame);
		// Only the white root box shows; the window's own background is cleared.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (params.animated) {
			getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		}
		setCanceledOnTouchOutside(params.cancelOnTouchOutside);
		// Comes after setCanceledOnTouchOutside, which turns cancelable on when given true. In
		// this order a progress dialog stays uncancellable by back key and outside touch.
		setCancelable(params.type != UPDialogParams.DialogType.PROGRESS);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Read at cancel time, so a listener set after construction still counts. A cancel
				// answers like the negative button.
				if (UPDialog.this.params.listener != null) {
					UPDialog.this.params.listener.onDeselected(true);
				}
			}
		});
	}

	private static TextView text(Context context, CharSequence s, int sp) {
		TextView view = new TextView(context);
		view.setText(s);
		view.setTextSize(sp);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	/** The confirming button, null when the dialog has none. */
	public final View getPositiveButton() {
		return positiveButton;
	}

	private TextView button(Context context, CharSequence s, final boolean positive) {
		UPButton button = new UPButton(context);
		button.setText(s);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener either button just closes the dialog; with one, the dialog
				// stays open unless the listener closes it.
				if (params.listener == null) {
					dismiss();
				} else if (positive) {
					params.listener.onSelected(true);
				} else {
					params.listener.onDeselected(true);
				}
			}
		});
		return button;
	}
}
