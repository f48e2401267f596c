/*
 * Exposes HceBankService through HceServiceBase. Each instance holds a session key; startSession
 * checks the caller and queries cards on a worker thread, and transmit runs each payment command
 * on its own thread. Results are delivered through the HceCallback.
 */
package com.unionpay.utils.hce;

import com.unionpay.mobile.android.hce.service.HceCallback;
import com.unionpay.mobile.android.hce.service.HceServiceBase;
import com.unionpay.utils.IJniInterface;

public final class HceServiceBridge extends HceServiceBase {
	final HceBankService service;
	final String sessionKey;

	@Override
	public final String startSession(final HceCallback callback) {
		if (!HceBankService.isCallerAllowed()) {
			return null;
		}
		new Thread() {
			@Override
			public final void run() {
				HceBankService.queryCards(service, sessionKey, callback);
			}
		}.start();
		return HceBankService.encryptWithSessionKey(sessionKey);
	}

	@Override
	public final void transmit(final String cmd, final String data,
			final HceCallback callback) {
		new Thread() {
			@Override
			public final void run() {
				HceBankService
						.startPayment(sessionKey, cmd, data, callback);
			}
		}.start();
	}

	public HceServiceBridge(HceBankService service2) {
		service = service2;
		// makeSessionKey must return at least 32 characters, or substring throws.
		sessionKey = IJniInterface.makeSessionKey().substring(0, 32);
	}
}
