/*
 * Shows the unsupported-bank dialog for the card check screen. When a message whose code equals
 * the activity's bankSupportMessage arrives, it builds a layout holding a notice text and a
 * tappable link to the supported-bank list, then shows it as custom-view dialog 61 with a
 * change-card button. Other messages are ignored.
 */
package com.unionpay.activity.card;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.LocalStrings;

final class UnsupportedBankHandler extends Handler {

	final UPActivityScanCardCheck activity;

	UnsupportedBankHandler(final UPActivityScanCardCheck activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == activity.bankSupportMessage) {
			final LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final TextView notSupportText = new TextView(activity);
			final TextView link = new TextView(activity);
			// The listener keeps this handler so it can reach the activity and open the list page.
			link.setOnClickListener(new SupportBankLinkClickListener(this));
			notSupportText.setGravity(17);
			link.setGravity(17);
			notSupportText.setText(LocalStrings.getString("hce_title_bank_not_support"));
			link.setText(LocalStrings.getString("hce_bank_support_list"));
			link.setTextColor(activity.getResources().getColor(R.color.dialog_btn));
			final LinearLayout linear = new LinearLayout(activity);
			linear.setOrientation(1);
			linear.addView(notSupportText, para);
			linear.addView(link, para);
			final int id = 61;
			final UPDialogParams params = new UPDialogBuilder()
					.setDialogType(UPDialogParams.DialogType.VIEW)
					.setTitle(LocalStrings.getString("tip"))
					.setPositiveText(LocalStrings.getString("hce_btn_change_card"))
					.setCustomView(linear)
					.getParams();
			activity.showDialog(new UPID(id), false, params);
		}
	}
}
