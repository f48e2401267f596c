package com.unionpay.clientbase;

import android.app.Activity;

/** A page of the older version as the session manager sees it while it is in front. */
public interface LifecycleListener {
    /** Whether the page needs a live session (it is sent to login when the session has timed out). */
    boolean isSessionAware();

    /** The login type the page's login screen is opened with. */
    int getLoginType();

    /**
     * The page behind this listener.
     */
    Activity getActivity();
}
