package com.unionpay.io;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unionpay.utils.UPMessageFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older network layer: runs requests on a pool of worker threads and hands the replies back on
 * the main thread. Encrypted requests ("2") go out with the session key of UPMessageFactory, which is
 * exchanged with "sys.getkey" before the first one; the server keeps the session under a cookie.
 */
public final class HttpClient {
	/**
	 * This is a cached pool: each request gets an idle or a new thread and never waits in a queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static String cookie;
	private static boolean keyReady;

	private HttpClient() {
	}

	public static void execute(Runnable task) throws IOException {
		try {
			EXECUTOR.execute(task);
		} catch (RejectedExecutionException e) {
			// A rejected task is turned into an IOException, so callers handle it along with their
			// other network failures.
			throw new IOException(e);
		}
	}

	/** args: url, method ("GET"/"POST"), secure ("2" encrypted, else plain), body, user token. */
	public static void execute(final RequestCallback callback, final String[] args) throws IOException {
		execute(new Runnable() {
			@Override
			public void run() {
				callback.complete(args);
			}
		});
	}

	/** args: url, path of the file to save. */
	public static void execute(final ExecuteTask task, final String[] args) throws IOException {
		execute(new Runnable() {
			@Override
			public void run() {
				task.download(args);
			}
		});
	}

	/** Ends the session with the server: the next encrypted request exchanges a new key. */
	public static synchronized void resetSession() {
		keyReady = false;
		cookie = null;
	}

	static String transfer(String[] args) throws IOException {
		boolean secure = "2".equals(args[2]);
		if (secure) {
			// The key has to be in place before encryptMsg, which encrypts with the session key.
			exchangeKey(args[0]);
		}
		String body = secure ? UPMessageFactory.encryptMsg(args[3]) : args[3];
		// args[4], the user token, is optional. Without it no token header is sent.
		String reply = read(open(args[0], args[1], body, args.length > 4 ? args[4] : null));
		// A reply starting with "{" is taken as plain JSON and is not decrypted.
		if (secure && !reply.trim().startsWith("{")) {
			reply = UPMessageFactory.decryptMsg(reply);
			if (reply == null) {
				// The key is marked stale, so the next encrypted request exchanges a new one.
				keyReady = false;
				throw new IOException("reply not readable with the session key");
			}
		}
		return reply;
	}

	private static synchronized void exchangeKey(String url) throws IOException {
		// This is synchronized with resetSession, so when several threads arrive, only the first
		// exchanges and the rest see keyReady.
		if (keyReady) {
			return;
		}
		try {
			// This goes through open, so any session cookie the server sets here is sent with
			// every later request.
			JSONObject json = new JSONObject(read(open(url, "POST", UPMessageFactory.getKeyRequest("1"), null)));
			// Any resp other than "00" fails the exchange and leaves keyReady false.
			if (!"00".equals(json.getString("resp"))) {
				throw new IOException(json.optString("msg"));
			}
			UPMessageFactory.refreshSessionKey(json.getJSONObject("params").getString("secret"));
			keyReady = true;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	static HttpURLConnection open(String url, String method, String body, String token) throws IOException {
		// normalize removes "." and ".." path segments before the URL is opened.
		HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).normalize().toString()).openConnection();
		// The connect timeout is 15 s and the read timeout is 30 s.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (!TextUtils.isEmpty(token)) {
			conn.setRequestProperty("token", token);
		}
		// A body is only written for POST. For GET it is ignored.
		if ("POST".equals(method) && body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Every status other than 200 is an IOException, other 2xx codes included.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// Only the name=value part is kept and its attributes are dropped. Each new Set-Cookie
			// replaces the previous one.
			cookie = setCookie.split(";")[0];
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The reply is always decoded as UTF-8.
		return out.toString("UTF-8");
	}
}
