package com.unionpay.io;

/** Told, on the main thread, how far a file download has come. */
public interface StreamListener {
	/**
	 * percent runs from 0 to 100 and is only reported when the server gives the content length.
	 */
	void onProgress(NetRequest request, int percent);
}
