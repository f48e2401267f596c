package com.unionpay.tsm.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends one request to the TSM or UPMP server and returns the body as text. Cookies the server
 * sets (its session) go back with later requests to the same host.
 */
public final class HttpClient {

	private static final CookieManager COOKIES = new CookieManager();

	private HttpClient() {
	}

	/**
	 * An encrypted body goes as text/plain, any other as JSON. A status other than 200 throws
	 * HttpException.
	 */
	public static Object request(String url, String body, String method,
			Map<String, String> headers, boolean encrypted) throws IOException, HttpException {
		URI uri = URI.create(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", encrypted ? "text/plain; charset=UTF-8"
					: "application/json; charset=UTF-8");
			for (Map.Entry<String, List<String>> e : COOKIES.get(uri, conn.getRequestProperties()).entrySet()) {
				for (String value : e.getValue()) {
					conn.addRequestProperty(e.getKey(), value);
				}
			}
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			COOKIES.put(uri, conn.getHeaderFields());
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1; ) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
