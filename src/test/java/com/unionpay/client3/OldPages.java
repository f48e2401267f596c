package com.unionpay.client3;


import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.location.LocationHelper;
import com.unionpay.stub.backend.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the older pages' tests share: the host's set-up (server base, a logged-in user) and view look-ups. */
final class OldPages {

    private OldPages() {
    }

    /** The start's init leaves the server's base address; a login through the app's network layer leaves the user. */
    static Backend.User login(Context context) {
        return com.unionpay.activity.Screens1Pages.login(context);
    }

    /**
     * The location manager the pages' fixes come from: the location helper is a singleton kept from an
     * earlier test's application, so it is made again for this one.
     */
    static LocationManager locations(Context context) throws ReflectiveOperationException {
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The private static field is cleared by reflection, so the next instance is built with
        // this test's context.
        instance.set(null, null);
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
