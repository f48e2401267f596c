package com.unionpay.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.unionpay.R;
import com.unionpay.base.UPDialog;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPLoginReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    /**
     * Replies by request id, filled by the callback: either the body, or "error " followed by the
     * code.
     */
    private final Map<Integer, String> replies = new HashMap<Integer, String>();
    private NetworkManager network;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    private String send(int id, String command, UPReqParam param) {
        // A reply left over from an earlier request with the same id would end the wait at once.
        replies.remove(id);
        network.sendRequest(new UPID(id), AppConfig.serverUrl, UPNetworkRequest.Encrypt.VID, new UPRequest<UPReqParam>(command, param));
        TestBackend.await(() -> replies.containsKey(id));
        return replies.get(id);
    }

    @Test
    public void logoutClearsTheLoggedInUserHereAndOnTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), new NetworkCallback() {
            public void onResult(UPID upid, String response) {
                replies.put(upid.getID(), response);
            }

            public void onError(UPID upid, String errCode, String errMsg) {
                replies.put(upid.getID(), "error " + errCode);
            }
        }, null, context);
        UPDataEngine data = UPDataEngine.getInstance(context);
        // Starts logged out, so the login below makes the only session.
        data.setUserInfo(null);
        Backend.User user = TestBackend.newUser("bye12345");
        // Logs in over the network, not through the login screen. The fetched user is then stored
        // as the logged-in one.
        send(45, "user.newLogin", new UPLoginReqParam(user.name, "bye12345", null, null));
        String userReply = send(46, "user.newGet", new UPUserGetReqReqParam("android", "35"));
        data.setUserInfo(network.parseResponse(new UPID(46), userReply, UPUserGetRespParam.class).getUserInfo());
        // Kept so it can be tried again after logout.
        String session = data.getSessionId();

        UPActivityUserSettings settings = Robolectric.buildActivity(UPActivityUserSettings.class).setup().get();
        settings.findViewById(R.id.logout_btn).performClick();
        ((UPDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // The settings screen finishes once logout is done.
        TestBackend.await(settings::isFinishing);

        assertFalse(data.isUserLoggedIn());
        assertNull(data.getSessionId());
        // The old session is put back locally, so the next request tests the server alone. The
        // server answers with error 302 and no user.
        data.setSessionId(session);
        String after = send(47, "user.newGet", new UPUserGetReqReqParam("android", "35"));
        assertNull(network.parseResponse(new UPID(47), after, UPUserGetRespParam.class));
        assertEquals("error 302", replies.get(47));
    }
}
