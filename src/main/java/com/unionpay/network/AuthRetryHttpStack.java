package com.unionpay.network;

import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.s;
import com.android.volley.t;
import com.android.volley.u;
import com.android.volley.w;
import com.unionpay.utils.UPLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;

public final class AuthRetryHttpStack extends com.android.volley.toolbox.a {

    private KeyExchanger authHandler = null;

    /**
     * Wraps the given HTTP stack and hands encrypted requests to the key exchanger when no session
     * key exists or the server rejects authentication.
     */
    public AuthRetryHttpStack(com.android.volley.toolbox.i httpStack) {
        super(httpStack);
    }

    @Override
    public final k a(Request<?> request) {
        try {
            long startTime = SystemClock.elapsedRealtime();

            // Loops until a response is returned or an error is thrown; timeouts and 401/403
            // results go to the retry handling, which either throws or lets the loop try again.
            while(true) {
                Object responseHeaders = new HashMap();
                HttpResponse response = null;
                int responseCode = -1;
                byte[] responseContent = null;

                try {
                    Map<String, String> headers = new HashMap<>();
                    a(headers, request.e());

                    // Encrypted requests need a session key before they are sent; without one the
                    // exchanger performs the whole request, including the key setup.
                    if(request instanceof UPNetworkRequest && authHandler!=null && ((UPNetworkRequest)request).isEncrypted() && !authHandler.hasSessionKey()) {
                        return authHandler.performWithKey(request, this);
                    }

                    response = b.a(request, headers);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    UPLog.d("resp code:"+statusCode);

                    responseHeaders = a(response.getAllHeaders());
                    if(statusCode == 304) {
                        // A 304 reuses the cached body from the request's cache entry, or null
                        // when the request has none.
                        return new k(304, request.e() == null?null:request.e().a, (Map)responseHeaders, true);
                    }

                    // This cast assumes every request reaching a 401 with a handler set is a
                    // UPNetworkRequest; any other request type fails here with ClassCastException.
                    if(statusCode==401 && authHandler!=null && ((UPNetworkRequest)request).isEncrypted()) {
                        s retryPolicy = request.p();
                        // Renegotiates only once, while the retry count is still zero; c()
                        // advances the policy so a second 401 goes to the normal error path.
                        if(retryPolicy != null && retryPolicy instanceof com.android.volley.e && retryPolicy.b() == 0) {
                            retryPolicy.c();
                            return authHandler.performWithKey(request, this);
                        }
                    }

                    if(response.getEntity()!=null) {
                        responseContent = this.a(response.getEntity());
                    }else {
                        responseContent = new byte[0];
                    }

                    a(SystemClock.elapsedRealtime() - startTime, request, responseContent, statusLine);
                    // Only 2xx, 301 and 302 count as success; any other code is thrown as
                    // IOException and handled as an unexpected response below.
                    if(statusCode >= 200 && (statusCode <= 299 || statusCode == 301 || statusCode == 302)) {
                        return new k(statusCode, responseContent, (Map)responseHeaders, false);
                    } else {
                        throw new IOException();
                    }
                } catch (SocketTimeoutException e) {
                    a("socket", request, new u());
                } catch (ConnectTimeoutException e) {
                    a("connection", request, new u());
                } catch (MalformedURLException e) {
                    throw new RuntimeException("Bad URL " + request.c(), e);
                } catch (IOException e) {
                    String message = e.getMessage();
                    // These messages come from the platform HTTP client when a 401 arrives without
                    // a usable challenge header, so they are treated as a 401 on encrypted
                    // requests.
                    if(("No authentication challenges found".equalsIgnoreCase(message) || "Received authentication challenge is null".equalsIgnoreCase(message)) && authHandler!=null && ((UPNetworkRequest)request).isEncrypted()) {
                        s retryPolicy = request.p();
                        if(retryPolicy != null && retryPolicy instanceof com.android.volley.e && retryPolicy.b() == 0) {
                            retryPolicy.c();
                            return authHandler.performWithKey(request, this);
                        }
                    }
                    // With no response there is no status code, so the failure is reported as a
                    // connection error.
                    if(response == null) {
                        throw new l(e);
                    }

                    responseCode = response.getStatusLine().getStatusCode();
                    w.c("Unexpected response code %d for %s", new Object[]{responseCode, request.c()});
                    if(responseContent == null) {
                        throw new com.android.volley.j((byte) 0);
                    }

                    k networkResponse = new k(responseCode, responseContent, (Map)responseHeaders, false);
                    // 401 and 403 are retried through the retry policy; other codes end the
                    // request.
                    if(responseCode==401 || responseCode == 403) {
                        a("auth", request, new com.android.volley.a(networkResponse));
                    } else {
                        throw new t(networkResponse);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked Volley errors unchanged while the method declares none.
            throw AuthRetryHttpStack.<RuntimeException>sneakyThrow(thrown);
        }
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
