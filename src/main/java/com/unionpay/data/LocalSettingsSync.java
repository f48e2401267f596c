package com.unionpay.data;

import android.content.Context;

import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.utils.UPMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Keeps the user's local data (shortcuts, bills, remind days, local settings) in step with the server:
 * sync uploads them ("sync.upload", request 39), download fetches them and stores what comes back
 * ("sync.download", request 40). The reply goes on to the caller's callback.
 */
public final class LocalSettingsSync {
    private static LocalSettingsSync instance;
    private final UPDataEngine dataEngine;

    private LocalSettingsSync(Context context) {
        dataEngine = UPDataEngine.getInstance(context);
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized LocalSettingsSync getInstance(Context context) {
        if (instance == null) {
            instance = new LocalSettingsSync(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Any other key gives null.
     */
    static UPDataEngine$LocalDataType typeOf(String key) {
        if ("shortcuts".equals(key)) {
            return UPDataEngine$LocalDataType.SHORTCUTS;
        } else if ("bills".equals(key)) {
            return UPDataEngine$LocalDataType.BILLS;
        } else if ("remind_days".equals(key)) {
            return UPDataEngine$LocalDataType.REMIND_DAY;
        } else if ("local_settings".equals(key)) {
            return UPDataEngine$LocalDataType.LOCAL_SETTINGS;
        }
        return null;
    }

    /** Uploads the local data named by the keys; the bill app ids are not needed for an upload. */
    public void sync(String[] keys, String[] billApps, NetCallback callback) {
        // Values stay index-aligned with the keys; an unknown key sends null in its slot.
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            UPDataEngine$LocalDataType type = typeOf(keys[i]);
            values[i] = type == null ? null : SyncedList.toJson2(dataEngine.getLocalData(type));
        }
        send(new NetRequest(39), UPMessageFactory.syncUploadRequest(keys, values), callback);
    }

    /** Fetches the data named by the keys (and the bills of the given apps) and stores it locally. */
    public void download(String[] keys, String[] billApps, final NetCallback callback) {
        send(new NetRequest(40), UPMessageFactory.syncDownloadRequest(keys, billApps), new NetCallback() {
            @Override
            public void onResult(NetRequest request, String result) {
                // Stored before the caller hears of it, so the caller reads the new data.
                store(result);
                callback.onResult(request, result);
            }

            @Override
            public void onError(NetRequest request, String code, String msg) {
                callback.onError(request, code, msg);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void store(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject params = reply.optJSONObject("params");
            // Only a reply with resp "00" and a params object is stored; anything else leaves
            // local data alone.
            if (!"00".equals(reply.optString("resp")) || params == null) {
                return;
            }
            // Each key is stored on its own. An unknown key or a non-object value is skipped, and
            // one failure does not stop the rest.
            for (java.util.Iterator<String> keys = params.keys(); keys.hasNext();) {
                String key = keys.next();
                UPDataEngine$LocalDataType type = typeOf(key);
                JSONObject data = params.optJSONObject(key);
                try {
                    if (type != null && data != null) {
                        dataEngine.saveData(type, SyncedList.parse(data.toString(), (Class) type.getDataClass()));
                    }
                } catch (RuntimeException e) {
                    // data of a kind that cannot be rebuilt here (remind days are kept by interface) stays as it was
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(NetRequest request, String message, NetCallback callback) {
        try {
            // The session id goes with every request.
            HttpClient.execute(new RequestCallback(request, callback), new String[] { UPMessageFactory.getServerURL(),
                    "POST", "2", message, dataEngine.getSessionId() });
        } catch (IOException e) {
            // A request that cannot be sent reports code "10001", with no message, to the same
            // callback.
            callback.onError(request, "10001", null);
        }
    }
}
