/*
 * Opens the supported-bank list page when the link in the unsupported-bank dialog is tapped; the
 * address is the wallet server URL, a slash and a localized page path.
 */
package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;

final class SupportBankLinkClickListener implements View.OnClickListener {

	final UnsupportedBankHandler outer;

	SupportBankLinkClickListener(UnsupportedBankHandler unsupportedBankHandler) {
		super();
		outer = unsupportedBankHandler;
	}

	@Override
	public final void onClick(final View v) {
		final String url = AppConfig.walletServerUrl + "/" + LocalStrings.getString("hce_html_support_bank");
		outer.activity.openWebPageAuto(url);
	}
}
