/*
 * Builds and starts a Volley request pipeline. It picks an HttpStack by SDK level and wraps it in
 * an AuthRetryHttpStack wired to the SessionKeyExchanger instance. It then passes that stack, with
 * a DiskBasedCache in the app cache's "volley" folder, to RequestInterceptingNetwork and starts it
 * before returning. Each call builds a new pipeline; only the TLS socket factory is shared between
 * calls.
 */
package com.unionpay.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class RequestQueueFactory {

    /**
     * Created on the first call at SDK 9 or later and reused afterwards; if creation returns null,
     * the next call tries again.
     */
    private static SSLSocketFactory sslSocketFactory=null;

    public static RequestInterceptingNetwork createRequestQueue(Context context){
        return RequestQueueFactory.buildRequestQueue(context, SessionKeyExchanger.getInstance(context));
    }

    private static RequestInterceptingNetwork buildRequestQueue(Context context, KeyExchanger keyExchanger) {
        File workingDir = new File(context.getCacheDir(), "volley");

        // Used only by the HttpClientStack branch. When the package is found it becomes
        // packageName/versionCode, and otherwise stays "volley/0".
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default user agent
        }

        HttpStack httpStack = null;
        if (Build.VERSION.SDK_INT >= 9) {
            if(sslSocketFactory==null){
                sslSocketFactory = createSslSocketFactory();
            }
            // The null first argument means request URLs are not rewritten.
            httpStack = new HurlStack(null, sslSocketFactory);
        }else {
            httpStack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        AuthRetryHttpStack authRetryHttpStack = new AuthRetryHttpStack(httpStack);
        authRetryHttpStack.setAuthHandler(keyExchanger);
        RequestInterceptingNetwork requestInterceptingNetwork = new RequestInterceptingNetwork(new DiskBasedCache(workingDir), authRetryHttpStack);

        requestInterceptingNetwork.start();

        return requestInterceptingNetwork;
    }

    private static SSLSocketFactory createSslSocketFactory() {
        try {
            // A null context makes this method return null; any exception is wrapped in
            // IllegalStateException, which stops queue creation.
            SSLContext context = TlsSocketFactory.createSslContext();
            if (context != null) {
                return context.getSocketFactory();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create TLS socket factory", e);
        }

        return null;
    }
}
