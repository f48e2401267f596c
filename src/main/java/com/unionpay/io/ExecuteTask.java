package com.unionpay.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a path, telling the stream listener the progress. A secure download goes with
 * the session cookie. The listener's callback gets the path when the file is complete, or "10007".
 */
public class ExecuteTask {
	private final NetRequest request;
	private final boolean secure;
	private final NetCallback callback;
	private final StreamListener listener;

	public ExecuteTask(NetRequest request, boolean secure, NetCallback callback, StreamListener listener) {
		this.request = request;
		this.secure = secure;
		this.callback = callback;
		this.listener = listener;
	}

	final void download(String[] args) {
		// args[0] is the URL and args[1] is the target path.
		final File file = new File(args[1]);
		boolean done = false;
		try {
			HttpURLConnection conn = secure ? HttpClient.open(args[0], "GET", null, null)
					: (HttpURLConnection) new URL(args[0]).openConnection();
			long total = conn.getContentLength();
			// Parent folders are created so a path in a new directory can be written.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long written = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				written += n;
				// The content length is -1 when the server does not send it, and then no progress
				// is reported. For example, 2048 of 8192 bytes reports 25.
				if (total > 0) {
					progress((int) (written * 100 / total));
				}
			}
			out.close();
			in.close();
			done = true;
		} catch (IOException e) {
			// After an IOException the partial file is removed, so a failed download leaves no
			// file at the path.
			file.delete();
		}
		final boolean saved = done;
		// The result is posted to the same main-thread queue as the progress, so it arrives after
		// every progress update posted before it.
		HttpClient.MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (saved) {
					callback.onResult(request, file.getPath());
				} else {
					callback.onError(request, "10007", null);
				}
			}
		});
	}

	private void progress(final int percent) {
		HttpClient.MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onProgress(request, percent);
			}
		});
	}
}
