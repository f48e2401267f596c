/*
 * Runs each Volley request over the wrapped HttpStack and retries it through the request's
 * RetryPolicy. For encrypted UPNetworkRequests it also hands the request to a KeyExchanger, either
 * when no session key exists yet or when the server answers with a 401 status or an
 * authentication-challenge IOException. performRequest loops: each pass adds cache validation
 * headers, executes the request, and then either returns a NetworkResponse or throws. Timeouts and
 * 401/403 errors go through attemptRetryOnException, which either lets the loop run again or
 * rethrows. The exchanger receives this stack so it can call performRequest again, and advance()
 * makes that second call take the ordinary path.
 */
package com.unionpay.network;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.unionpay.utils.UPLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public final class AuthRetryHttpStack extends BasicNetwork {

    /**
     * Stays null until setAuthHandler is called. Every key-exchange branch checks it, so without
     * it encrypted requests use only the plain retry path.
     */
    private KeyExchanger authHandler = null;

    public AuthRetryHttpStack(HttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public final NetworkResponse performRequest(Request<?> request) {
        try {
            // Taken once before the loop, so the lifetime logged by logSlowRequests includes the
            // time spent on earlier retries.
            long startTime = SystemClock.elapsedRealtime();

            while(true) {
                // Reset on every pass; the error path uses these headers to build its
                // NetworkResponse.
                Object responseHeaders = new HashMap();
                HttpResponse response = null;
                int responseCode = -1;
                // Stays null when the failure comes before the body is read, and the IOException
                // handler then reports NetworkError instead of a status error.
                byte[] responseContent = null;

                try {
                    Map<String, String> headers = new HashMap<>();
                    addCacheHeaders(headers, request.getCacheEntry());

                    // Checked before sending, so an encrypted request with no session key is not
                    // sent from here; the exchanger performs it and may call back into this stack.
                    if(request instanceof UPNetworkRequest && authHandler!=null && ((UPNetworkRequest)request).isEncrypted() && !authHandler.hasSessionKey()) {
                        return authHandler.performWithKey(request, this);
                    }

                    response = mHttpStack.performRequest(request, headers);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    UPLog.d("resp code:"+statusCode);

                    responseHeaders = convertHeaders(response.getAllHeaders());
                    if(statusCode == 304) {
                        // The cached body is reused and the not-modified flag is set; with no
                        // cache entry the body is null.
                        return new NetworkResponse(304, request.getCacheEntry() == null?null:request.getCacheEntry().data, (Map)responseHeaders, true);
                    }

                    if(statusCode==401 && authHandler!=null && ((UPNetworkRequest)request).isEncrypted()) {
                        RetryPolicy retryPolicy = request.getRetryPolicy();
                        // Renegotiates only once, while the retry count is still zero; advance()
                        // moves the policy on so a second 401 goes to the normal error path.
                        if(retryPolicy != null && retryPolicy instanceof DefaultRetryPolicy && retryPolicy.getCurrentRetryCount() == 0) {
                            advance(retryPolicy);
                            return authHandler.performWithKey(request, this);
                        }
                    }

                    // A missing entity becomes a zero-length array, so later status errors still
                    // carry content.
                    if(response.getEntity()!=null) {
                        responseContent = entityToBytes(response.getEntity());
                    }else {
                        responseContent = new byte[0];
                    }

                    logSlowRequests(SystemClock.elapsedRealtime() - startTime, request, responseContent, statusLine);
                    // Accepts 200–299, 301 and 302; for example, a 404 throws the IOException
                    // below with response and content set, and becomes a ServerError.
                    if(statusCode >= 200 && (statusCode <= 299 || statusCode == 301 || statusCode == 302)) {
                        return new NetworkResponse(statusCode, responseContent, (Map)responseHeaders, false);
                    } else {
                        throw new IOException();
                    }
                } catch (SocketTimeoutException e) {
                    // Consumes one retry; when the policy has none left, the TimeoutError
                    // propagates out of the loop.
                    attemptRetryOnException("socket", request, new TimeoutError());
                } catch (ConnectTimeoutException e) {
                    attemptRetryOnException("connection", request, new TimeoutError());
                } catch (MalformedURLException e) {
                    // A bad URL is never retried.
                    throw new RuntimeException("Bad URL " + request.getUrl(), e);
                } catch (IOException e) {
                    String message = e.getMessage();
                    // These two messages get the same single renegotiation as a 401 status, under
                    // the same rule that the retry count must still be zero.
                    if(("No authentication challenges found".equalsIgnoreCase(message) || "Received authentication challenge is null".equalsIgnoreCase(message)) && authHandler!=null && ((UPNetworkRequest)request).isEncrypted()) {
                        RetryPolicy retryPolicy = request.getRetryPolicy();
                        if(retryPolicy != null && retryPolicy instanceof DefaultRetryPolicy && retryPolicy.getCurrentRetryCount() == 0) {
                            advance(retryPolicy);
                            return authHandler.performWithKey(request, this);
                        }
                    }
                    // No response means the connection itself failed.
                    if(response == null) {
                        throw new NoConnectionError(e);
                    }

                    responseCode = response.getStatusLine().getStatusCode();
                    VolleyLog.e("Unexpected response code %d for %s", new Object[]{responseCode, request.getUrl()});
                    // A response exists but its body was not read, for example because reading it
                    // failed.
                    if(responseContent == null) {
                        throw new NetworkError();
                    }

                    NetworkResponse networkResponse = new NetworkResponse(responseCode, responseContent, (Map)responseHeaders, false);
                    // 401 and 403 consume a retry and loop again; every other status is final.
                    if(responseCode==401 || responseCode == 403) {
                        attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                    } else {
                        throw new ServerError(networkResponse);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including the VolleyErrors thrown above,
            // which pass unwrapped to Volley's dispatcher.
            throw AuthRetryHttpStack.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Counts one retry without ending the request: the served policy's retry() throws once no retry
     * is left, which here only means the next failure is final.
     */
    private static void advance(RetryPolicy retryPolicy) {
        try {
            retryPolicy.retry(new AuthFailureError());
        } catch (VolleyError e) {
            // no retry left: the count has moved on all the same
        }
    }

    // The four helpers below are private in the served BasicNetwork, so this copy of its
    // performRequest carries its own.
    private static void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.lastModified > 0) {
            // A lastModified of 0 or less counts as unknown, so no date header is sent.
            headers.put("If-Modified-Since", DateUtils.formatDate(new Date(entry.lastModified)));
        }
    }

    private static byte[] entityToBytes(HttpEntity entity) throws IOException, ServerError {
        // ServerError is not an IOException, so it skips the IOException handler and leaves
        // performRequest through the outer catch.
        if (entity.getContent() == null) {
            throw new ServerError();
        }
        return EntityUtils.toByteArray(entity);
    }

    private static void logSlowRequests(long lifetime, Request<?> request, byte[] content, StatusLine statusLine) {
        // Logs every response when DEBUG is on, and otherwise only responses that took over 3000
        // ms.
        if (DEBUG || lifetime > 3000) {
            VolleyLog.d("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", request, lifetime,
                    content != null ? content.length : "null", statusLine.getStatusCode(), request.getRetryPolicy().getCurrentRetryCount());
        }
    }

    private static void attemptRetryOnException(String logPrefix, Request<?> request, VolleyError exception) throws VolleyError {
        // Read before retry(), because DefaultRetryPolicy grows the timeout; the marker records
        // the timeout that just failed.
        int oldTimeout = request.getTimeoutMs();
        try {
            // A normal return lets the caller's loop make another attempt.
            request.getRetryPolicy().retry(exception);
        } catch (VolleyError e) {
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", logPrefix, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", logPrefix, oldTimeout));
    }

    public final void setAuthHandler(KeyExchanger authHandler){
        this.authHandler = authHandler;
    }

    // Rethrows checked Volley errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
