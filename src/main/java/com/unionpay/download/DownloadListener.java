/*
 * Callbacks for a download's start, progress, finish and failure; none of them takes arguments.
 */
package com.unionpay.download;

public interface DownloadListener
{
	void onStart();

	void onProgress();

	void onFinish();

	void onFail();
}
