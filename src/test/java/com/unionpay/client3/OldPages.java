package com.unionpay.client3;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.data.UPDataEngine;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPLoginReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPLoginRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.AppConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the older pages' tests share: the host's set-up (server base, a logged-in user) and view look-ups. */
final class OldPages {
    private static String reply;

    private OldPages() {
    }

    /** The start's init leaves the server's base address; a login through the app's network layer leaves the user. */
    static Backend.User login(Context context) {
        UPDataEngine data = UPDataEngine.getInstance(context);
        data.setBaseUrl(TestBackend.start() + "/wallet/");
        Backend.User user = TestBackend.newUser("secret88");
        reply = null;
        NetworkManager network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), new NetworkCallback() {
            public void onResult(UPID upid, String response) {
                reply = response;
            }

            public void onError(UPID upid, String errCode, String errMsg) {
                reply = "";
            }
        }, null, context);
        network.sendRequest(new UPID(45), AppConfig.serverUrl, UPNetworkRequest.Encrypt.VID,
                new UPRequest<UPLoginReqParam>("user.newLogin", new UPLoginReqParam(user.name, "secret88", null, null)));
        TestBackend.await(() -> reply != null);
        UPLoginRespParam login = network.parseResponse(new UPID(45), reply, UPLoginRespParam.class);
        assertNotNull(login);
        data.setUserInfo(login.getUserInfo());
        return user;
    }

    /**
     * The location manager the pages' fixes come from: the location helper is a singleton kept from an
     * earlier test's application, so it is made again for this one.
     */
    static LocationManager locations(Context context) throws ReflectiveOperationException {
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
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
