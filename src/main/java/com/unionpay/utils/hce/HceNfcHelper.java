/*
 * Checks the device's NFC and host card emulation state, and asks the user to make this app's
 * ApduService the default payment service.
 */
package com.unionpay.utils.hce;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

public class HceNfcHelper {
	static final String TAG = HceNfcHelper.class.getSimpleName();

	/**
	 * Opens the system change-default dialog only when ApduService is not already the default. The
	 * outcome arrives in the activity's onActivityResult with request code 123, and launch
	 * failures are ignored.
	 */
	public static void requestDefaultPayment(Activity activity) {
		if (!isDefaultPaymentService(activity))
			try {
				ComponentName componentName = new ComponentName(activity,
						ApduService.class.getCanonicalName());
				Intent setDefault = new Intent(
						CardEmulation.ACTION_CHANGE_DEFAULT);
				setDefault.putExtra(
						CardEmulation.EXTRA_CATEGORY,
						"payment");
				setDefault.putExtra(
						CardEmulation.EXTRA_SERVICE_COMPONENT,
						componentName);
				activity.startActivityForResult(setDefault, 123);
			} catch (Exception e) {
			}
	}

	/**
	 * Requires both an NFC adapter and the host card emulation system feature.
	 */
	public static boolean isHceSupported(Context context) {
		boolean supportedHce = false;
		PackageManager pm = context.getPackageManager();
		NfcAdapter defaultNfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (defaultNfcAdapter == null)
			supportedHce = false;
		else
			supportedHce = pm
					.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
		return supportedHce;
	}

	/**
	 * Any exception while querying card emulation yields false.
	 */
	public static boolean isDefaultPaymentService(Context context) {
		boolean defaultPaymentService = false;
		try {
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
			CardEmulation cardEmulation = CardEmulation
					.getInstance(adapter);

			ComponentName componentName = new ComponentName(context,
					ApduService.class.getCanonicalName());
			defaultPaymentService = cardEmulation
					.isDefaultServiceForCategory(
							componentName,
							CardEmulation.CATEGORY_PAYMENT);
		} catch (Exception e) {
		}
		return defaultPaymentService;
	}

	/**
	 * On a device without an adapter, the call throws inside the try and the method returns false.
	 */
	public static boolean isNfcEnabled(Context context) {
		try {
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
			return adapter.isEnabled();
		} catch (Exception e) {
		}
		return false;
	}

}
