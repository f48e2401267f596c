package com.unionpay.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPOfflineResp;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPInitReqParam;
import com.unionpay.network.model.req.UPLoginReqParam;
import com.unionpay.network.model.req.UPMsgReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPInitRespParam;
import com.unionpay.network.model.resp.UPMSGRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.backend.UserHandler;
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
public class NetworkRulesTest {
    /**
     * Replies are keyed by the UPID number. An error is stored as "error " plus its code, so tests
     * can compare one string.
     */
    private final Map<Integer, String> replies = new HashMap<Integer, String>();
    private final NetworkCallback callback = new NetworkCallback() {
        public void onResult(UPID upid, String response) {
            replies.put(upid.getID(), response);
        }

        public void onError(UPID upid, String errCode, String errMsg) {
            replies.put(upid.getID(), "error " + errCode);
        }
    };
    private NetworkManager network;
    private UPDataEngine data;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), callback, null, context);
        data = UPDataEngine.getInstance(context);
        // The engine comes from getInstance, so user info left by an earlier test is cleared here.
        data.setUserInfo(null);
    }

    /**
     * The old reply for this id is removed first, so a stale one cannot end the wait.
     */
    private String send(int id, String command, UPNetworkRequest.Encrypt encrypt, UPReqParam param) {
        replies.remove(id);
        network.sendRequest(new UPID(id), AppConfig.serverUrl, encrypt, new UPRequest<UPReqParam>(command, param));
        TestBackend.await(() -> replies.containsKey(id));
        return replies.get(id);
    }

    @Test
    public void aReplyLackingAFieldNotMarkedOptionIsError10003() {
        // The reply carries only baseUrl, so a required field is missing. parseResponse returns
        // null and reports code 10003 through onError.
        assertNull(network.parseResponse(new UPID(3), "{\"resp\":\"00\",\"params\":{\"baseUrl\":\"x\"}}", UPInitRespParam.class));
        assertEquals("error 10003", replies.get(3));
    }

    @Test
    public void theOutermostReplyRunsItsFinishHook() {
        Backend.User user = TestBackend.newUser("hook1234");
        Backend.group(UserHandler.class).addMessage(user, "Bill", "Paid", "2015-01-02 10:11:12.0");
        // Log in first, so the user.msg request below is answered for this user's messages.
        send(45, "user.newLogin", UPNetworkRequest.Encrypt.VID, new UPLoginReqParam(user.name, "hook1234", null, null));
        String reply = send(61, "user.msg", UPNetworkRequest.Encrypt.NONE, new UPMsgReqParam("10", null));
        // The stored time ends in ".0". The parsed message's date must come back without it.
        assertEquals("2015-01-02 10:11:12", network.parseResponse(new UPID(61), reply, UPMSGRespParam.class).getMessages().get(0).getDate());
    }

    @Test
    public void aFailedInitFallsBackToTheStoredReply() {
        String reply = send(1, "sys.init", UPNetworkRequest.Encrypt.NONE, new UPInitReqParam());
        assertNotNull(network.parseResponse(new UPID(1), reply, UPInitRespParam.class));
        // With the backend down, id 1 gets back the reply stored from the good call above. Id 2
        // has nothing stored and fails with 10001.
        Backend.stop();
        try {
            assertEquals(reply, send(1, "sys.init", UPNetworkRequest.Encrypt.NONE, new UPInitReqParam()));
            assertTrue(send(2, "sys.init", UPNetworkRequest.Encrypt.NONE, new UPInitReqParam()).startsWith("error 10001"));
        } finally {
            // The backend restarts before cleanup, and the stored reply for id "1" is removed, so
            // later tests do not receive it.
            Backend.start();
            SyncedList<UPOfflineResp> stored = data.getLocalData(UPDataEngine$LocalDataType.OFFLINE_RESP);
            stored.removeById("1");
            data.saveData(UPDataEngine$LocalDataType.OFFLINE_RESP, stored);
        }
    }
}
