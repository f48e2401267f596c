package com.unionpay.clientbase;

import android.content.Context;

import com.unionpay.io.HttpClient;

/**
 * The older pages' session: which page is in front, and the end of the session with the server
 * (logout or expiry), after which the next request exchanges a new key.
 */
public final class SessionManager {
    private static SessionManager instance;
    private LifecycleListener front;

    private SessionManager() {
    }

    /**
     * The context is neither used nor kept; every caller gets the same instance.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Only one page is tracked, so a later page replaces the earlier one.
     */
    public synchronized void addListener(LifecycleListener listener) {
        front = listener;
    }

    /**
     * Clears only while this listener is still the front one, so a late removal by an older page
     * leaves the newer one in place.
     */
    public synchronized void removeListener(LifecycleListener listener) {
        if (front == listener) {
            front = null;
        }
    }

    public void clearSession() {
        HttpClient.resetSession();
    }
}
