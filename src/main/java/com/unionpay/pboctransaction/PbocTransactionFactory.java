package com.unionpay.pboctransaction;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The card engine the pay plug-in's host hands to its pages (PayActivityEx.getService): it reads
 * the card of an application and runs its transaction. Results are bundles whose
 * "action_resp_code" is "0000" on success.
 */
public interface PbocTransactionFactory {

	void init();

	Bundle readCard(String aid);

	Bundle transact(AppIdentification app, String queryNumber, String amount);

	Bundle buildBundle(AppIdentification app, String queryNumber, String label, HashMap params);

	Bundle buildBundleForNumber(int number, String queryNumber);
}
