package com.unionpay.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPLoginReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPLoginRespParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private final Map<Integer, String> replies = new HashMap<Integer, String>();
    private final NetworkCallback callback = new NetworkCallback() {
        public void onResult(UPID upid, String response) {
            replies.put(upid.getID(), response);
        }

        public void onError(UPID upid, String errCode, String errMsg) {
            replies.put(upid.getID(), "error " + errCode + " " + errMsg);
        }
    };
    private Context context;
    private NetworkManager network;
    private UPDataEngine data;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), callback, null, context);
        data = UPDataEngine.getInstance(context);
        data.setUserInfo(null);
    }

    private String send(int id, String command, UPNetworkRequest.Encrypt encrypt, com.unionpay.network.model.req.UPReqParam param) {
        network.sendRequest(new UPID(id), AppConfig.serverUrl, encrypt, new UPRequest<com.unionpay.network.model.req.UPReqParam>(command, param));
        TestBackend.await(() -> replies.containsKey(id));
        return replies.get(id);
    }

    @Test
    public void loginExchangesTheKeyOnceAndKeepsTheSession() {
        Backend.User user = TestBackend.newUser("secret88");
        assertNull(data.getSessionId());

        String reply = send(45, "user.newLogin", UPNetworkRequest.Encrypt.VID, new UPLoginReqParam(user.name, "secret88", null, null));
        UPLoginRespParam login = network.parseResponse(new UPID(45), reply, UPLoginRespParam.class);
        String session = data.getSessionId();
        assertNotNull(session);

        reply = send(46, "user.newGet", UPNetworkRequest.Encrypt.VID, new UPUserGetReqReqParam("android", "35"));
        UPUserInfo info = network.parseResponse(new UPID(46), reply, UPUserGetRespParam.class).getUserInfo();
        assertEquals(login.getUserInfo().getUserID(), info.getUserID());
        assertEquals(user.name, info.getUserName());
        assertEquals(session, data.getSessionId());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        Backend.User user = TestBackend.newUser("right123");
        String reply = send(45, "user.newLogin", UPNetworkRequest.Encrypt.VID, new UPLoginReqParam(user.name, "wrong123", null, null));
        replies.clear();
        assertNull(network.parseResponse(new UPID(45), reply, UPLoginRespParam.class));
        assertEquals("error 01 Wrong user name or password", replies.get(45));
    }
}
