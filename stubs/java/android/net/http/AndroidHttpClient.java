/*
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which API 35 no longer has. Only
 * RequestQueueFactory's branch for SDK levels below 9 names it, and that branch never runs here; it
 * hands back an httpclient 4.x client with the given user agent.
 */
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * The platform method returns an AndroidHttpClient; this stub gives a plain httpclient 4.x
     * client.
     */
    public static HttpClient newInstance(String userAgent) {
        return HttpClientBuilder.create().setUserAgent(userAgent).build();
    }
}
