/*
 * Holds APDU command headers as hex strings. The eight-character ones are full CLA, INS, P1 and P2
 * headers. The four-character read record, read binary and get data prefixes leave P1 and P2 for
 * the caller to append, as EmvReader does.
 */
package com.unionpay.nfclibrary.pboc;

/**
 * ApduCommands
 *
 */
public final class ApduCommands {

	public static String cmdVariantA = "841E0000";
	public static String cmdVariantB = "841E0001";
	public static String cmdVariantC = "84180000";
	public static String cmdVariantD = "84160000";

	public static String cmdExternalAuth = "00820000";
	public static String cmdInternalAuth = "00880000";
	public static String cmdGetChallenge = "00840000";

	public static String cmdGetResponse = "00C00000";

	public static String cmdReadBinary = "00B0";

	public static String cmdReadRecord = "00B2";
	public static String cmdSelect = "00A40400"; 
	public static String cmdGpo = "80A80000";
	public static String cmdGetData = "80CA";
	

}
