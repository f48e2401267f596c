package com.unionpay.io;

import com.unionpay.utils.UPLog;

import java.io.IOException;

/** Carries one request through HttpClient and gives its reply, or the local code "10001", to the listener. */
public class RequestCallback {
	private final NetRequest request;
	private final NetCallback listener;

	public RequestCallback(NetRequest request, NetCallback listener) {
		this.request = request;
		this.listener = listener;
	}

	final void complete(String[] args) {
		String reply = null;
		try {
			reply = HttpClient.transfer(args);
		} catch (IOException e) {
			// The cause is only logged. The listener gets "10001" with a null message whatever the
			// failure was.
			UPLog.e("request " + request.getRequestId() + " failed: " + e.getMessage());
		}
		final String result = reply;
		HttpClient.MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					listener.onError(request, "10001", null);
				} else {
					listener.onResult(request, result);
				}
			}
		});
	}
}
