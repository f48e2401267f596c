/*
 * Operations a download client calls: read the current app info, register a progress listener, and
 * start a download.
 */
package com.unionpay.download;

import com.unionpay.network.model.UPDownloadAppInfo;

public interface DownloadControl
{
	UPDownloadAppInfo getDownloadAppInfo();

	void setProgressCallback(DownloadListener downloadListener);

	void downloadApp(UPDownloadAppInfo appInfo);
}
