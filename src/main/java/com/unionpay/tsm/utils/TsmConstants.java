package com.unionpay.tsm.utils;

/**
 * Addresses of the TSM server. Its host comes from the setting unionpay.backend (a system
 * property), which points at this machine unless it is set.
 */
public final class TsmConstants {

	/**
	 * Read once when the class loads, so setting unionpay.backend later does not change these
	 * addresses. getUPMPUrl reads it on every call instead.
	 */
	public static final String baseUrl = System.getProperty("unionpay.backend", "http://127.0.0.1:18089") + "/tsm";

	/** Request endpoints are appended to this. */
	public static final String BASE_URL = baseUrl + "/api/";

	/** App icons and provider logos are paths under this. */
	public static final String IMAGE_BASE_URL = baseUrl + "/images/";

	/** Page shown on devices whose secure element the TSM does not serve; query parameters follow. */
	public static final String NOT_SUPPORT_URL = baseUrl + "/resources/notsupport.html";

	/** Page for applying for a contactless card online; query parameters follow. */
	public static final String APPLY_CARD_URL = baseUrl + "/resources/applycard.html";

	private TsmConstants() {
	}
}
