package com.unionpay.tsm.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Money, time, digest and device checks for the TSM screens.
 */
public final class UPTsmUtils {

	private UPTsmUtils() {
	}

	/**
	 * The amount times the unit, with two decimals and thousands separators: ("123456", 0.01)
	 * gives "1,234.56". Text that is no number comes back as it is.
	 */
	public static String getFormatCurrency(String amount, double unit) {
		try {
			// A null amount throws; only text that does not parse is returned unchanged.
			return getFormatCurrency(new BigDecimal(amount.trim()), unit);
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	public static String getFormatCurrency(BigDecimal amount, double unit) {
		// Float.toString gives the short decimal, so 0.01 becomes exactly 0.01, where new
		// BigDecimal(0.01) would carry the double's binary error. A unit keeps only float
		// precision.
		BigDecimal value = amount.multiply(new BigDecimal(Float.toString((float) unit)));
		// HALF_UP: 1.005 gives "1.01". The separators follow the default locale.
		return new DecimalFormat("#,##0.00").format(value.setScale(2, RoundingMode.HALF_UP));
	}

	/** The key of the name of an SE card's type, given as the two-digit type of its AID. */
	public static String getValueCardType(String cardType) {
		// "01" gives "text_tsm_card_type_01".
		return "text_tsm_card_type_" + cardType;
	}

	public static boolean isNfcEnable(Context context) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		// False when the device has no NFC adapter.
		return adapter != null && adapter.isEnabled();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Lower-case hex MD5 of the text's UTF-8 bytes.
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two digits per byte, so the result is always 32 characters.
				sb.append(String.format(Locale.US, "%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Formats a time in GMT, as HTTP dates are written.
	 */
	public static String formatTimeWithOutTimeZoneFixed(long time, String pattern) {
		// A new format on each call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}

	/**
	 * Reads a GMT time written with the pattern; 0 when it cannot be read.
	 */
	public static long getTimeWithOutTimeZoneFixed(String time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(time).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}
}
