/*
 * Binder handed to clients of UPDownloadService that forwards each DownloadControl call to the
 * service's fields or methods. It reaches the service only through a weak reference. Once the
 * service is gone, each call logs an error and does nothing, and getDownloadAppInfo returns null.
 */
package com.unionpay.download;

import android.os.Binder;

import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.utils.UPLog;

import java.lang.ref.WeakReference;

final class DownloadBinder extends Binder implements DownloadControl
{
	/**
	 * A weak reference, so the binder does not keep the service reachable.
	 */
	private WeakReference<UPDownloadService> serviceRef;

	public DownloadBinder(UPDownloadService service)
	{
		serviceRef = new WeakReference<UPDownloadService>(service);
	}

	@Override
	public final UPDownloadAppInfo getDownloadAppInfo()
	{
		UPDownloadService service = null;
		service = serviceRef.get();
		if (service != null)
			return service.downloadAppInfo;
		else
			UPLog.e("getDownloadAppInfo error, service = null");
		return null;
	}

	@Override
	public final void setProgressCallback(DownloadListener downloadProgressCallback)
	{
		UPDownloadService service = null;
		service = serviceRef.get();
		if (service != null)
			service.downloadProgressCallback = downloadProgressCallback;
		else
			UPLog.e("setDownloadProgressCallback error, service = null");
	}

	@Override
	public final void downloadApp(UPDownloadAppInfo appInfo)
	{
		UPDownloadService service = null;
		service = serviceRef.get();
		if (service != null)
			service.downloadApp(appInfo);
		else
			UPLog.e("downloadApp error, service = null");
	}
}
