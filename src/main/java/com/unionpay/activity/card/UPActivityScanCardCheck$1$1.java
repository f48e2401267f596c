package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;

/**
 * Link in the unsupported-bank dialog that opens the supported bank list from the wallet server.
 */
final class UPActivityScanCardCheck$1$1 implements View.OnClickListener {

	final UPActivityScanCardCheck$1 outer;

	UPActivityScanCardCheck$1$1(UPActivityScanCardCheck$1 uPActivityScanCardCheck$1) {
		super();
		outer = uPActivityScanCardCheck$1;
	}

	@Override
	public final void onClick(final View v) {
		final String url = AppConfig.walletServerUrl + "/" + LocalStrings.getString("hce_html_support_bank");
		outer.activity.openWebPageAuto(url);
	}
}
