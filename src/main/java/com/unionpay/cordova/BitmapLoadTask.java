/*
 * Background task that downloads an image from a URL and sets a scaled copy as the activity's
 * title bar icon. doInBackground fetches and decodes the stream off the UI thread. onPostExecute
 * then runs on the UI thread and either reports a load error with the stored url or builds a
 * drawable from the scaled bitmap and installs it.
 */
package com.unionpay.cordova;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPShareUtils;

import java.io.InputStream;
import java.net.URL;

final class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

	final UPActivityWeb activity;
	String url;

	public BitmapLoadTask(UPActivityWeb activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	/**
	 * Returns null when any exception is thrown, for example a malformed URL or an I/O error, and
	 * also when BitmapFactory cannot decode the data; onPostExecute treats null as a load error.
	 * Only params[0] is read, while the error path reports the url field.
	 */
	private static Bitmap loadBitmap(String... params) {

		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(params[0]);
			InputStream is = imageUrl.openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			UPLog.i(e.getMessage());
		}

		return bitmap;
	}

	@Override
	protected final Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		if (result == null) {
			activity.showLoadError((CharSequence) url);
		} else {
			Bitmap bitmap = UPShareUtils.scaleBitmap(result);

			Resources res = activity.getResources();
			BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
			activity.setTitleBarIcon(drawable);
			if (!result.isRecycled()) {
				result.recycle();
			}
		}
	}
}
