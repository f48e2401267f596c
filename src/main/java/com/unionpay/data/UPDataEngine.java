/*
 * Keeps one shared instance holding server settings, login state, the app catalogue and a cache of
 * encrypted local data lists. Each LocalDataType maps to one file in walletDataDir, named after
 * the constant. Saves encrypt through IJniInterface with that name as the key and loads decrypt
 * the same way; any failure deletes the file and drops the cache entry. getLocalData reads lazily
 * and caches, while saveData writes, updates the cache and notifies listeners for that type. The
 * app catalogue is loaded in the constructor from the stored file, or else from a bundled asset,
 * and saveAppInfos replaces it.
 */
package com.unionpay.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.SessionKeyExchanger;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.tsm.utils.FileIoUtils;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.BitmapMemoryCache;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UpPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UPDataEngine {
    // Folder holding the encrypted local data files, one per data type
    private static final String walletDataDir = (AppConfig.workFolder + "walletdata/");
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static UPDataEngine instance = null;
    /**
     * Parsed list per type. getLocalData and saveData fill it, and deleteLocalData clears one type
     * at a time, so the next read goes back to the file.
     */
    private HashMap<UPDataEngine$LocalDataType, SyncedList<? extends Identifiable>> localDataCache = new HashMap();
    private String loginRegex;
    private String imgFolder;
    /**
     * Listeners keyed by type. Only those for the type that changed are called, after a successful
     * saveData or saveAppInfos.
     */
    private HashMap<UPDataEngine$LocalDataType, ArrayList<UPDataEngine$OnLocalDataChangedListener>> localDataListeners = new HashMap();
    private boolean initEnabled = true;
    private String resVersion;
    /**
     * Refreshed when setUserInfo(null) logs the user out.
     */
    private ArrayList<Refreshable> dataListeners = new ArrayList();
    private String sessionId;
    private KeyValue seInfo;
    private boolean tsmSupported = true;
    private boolean appInfoInitSucceed;
    private Context context;
    private String tsmDefaultCard;
    private String baseUrl;
    private UPAppInfo huankuanAppInfo;
    /**
     * Keeps insertion order, so iteration follows the sorted UPAppInfo order built by parseAppInfo
     * and saveAppInfos. An entry with a repeated ID overwrites the earlier one but keeps its first
     * position.
     */
    private LinkedHashMap<String, UPAppInfo> appInfoMap = new LinkedHashMap();
    private String tsmUnsupportedPage;
    private boolean uploadSwitch = false;
    private UPICCardInfo iccardInfo;
    /**
     * One entry per app whose isDefault is true, in sorted order.
     */
    private ArrayList<UPAppShortcut> shortcuts = new ArrayList();
    private UPUserInfo userInfo;
    private String uploadUrl;
    private boolean seEnabled = true;
    private String activatedAppId;
    private String currentAppAid;
    private String configVersion;

    /**
     * Loads the app catalogue at once; getInstance runs this under its lock.
     */
    private UPDataEngine(Context context) {
        this.userInfo = null;
        this.context = context;
        this.appInfoInitSucceed = loadAppInfo();
    }

    private void notifyLocalDataListeners(UPDataEngine$LocalDataType type) {
        ArrayList<UPDataEngine$OnLocalDataChangedListener> listeners = this.localDataListeners.get(type);
        if (listeners != null) {
            for (UPDataEngine$OnLocalDataChangedListener listener : listeners) {
                listener.onLocalDataChanged(type);
            }
        }
    }

    /**
     * Sorts by UPAppInfo's natural order, then fills appInfoMap, adds a shortcut for each default
     * app and picks the repayment app. Callers are expected to have cleared the map, shortcuts and
     * huankuanAppInfo first, as loadAppInfo does.
     */
    private boolean parseAppInfo(String jsonText) {
        try {
            UPAppInfo[] infos = (UPAppInfo[]) GsonHolder.getGson().fromJson(jsonText, UPAppInfo[].class);
            Arrays.sort(infos);
            // An empty flag_huankuan_new string makes newFlag true and selects prefix "huankuan";
            // any other value selects "huankuan2". If several apps match, the last one in sorted
            // order wins.
            boolean newFlag = TextUtils.isEmpty(LocalStrings.getString("flag_huankuan_new"));
            for (UPAppInfo info : infos) {
                if ("huankuan".equalsIgnoreCase(info.getDestPrefix()) && newFlag) {
                    this.huankuanAppInfo = info;
                } else if ("huankuan2".equalsIgnoreCase(info.getDestPrefix()) && !newFlag) {
                    this.huankuanAppInfo = info;
                }
                this.appInfoMap.put(info.getID(), info);
                if (info.isDefault()) {
                    UPAppShortcut item = new UPAppShortcut();
                    item.setID(info.getID());
                    this.shortcuts.add(item);
                }
            }
            UPLog.e("initAppInfo succeed " + this + ", count = " + (infos == null ? 0 : infos.length));
            return true;
        } catch (JsonParseException e) {
            UPLog.e("initAppInfo", "jsonexception" + this, e);
            e.printStackTrace();
            // On bad JSON the stored file is also deleted, so the next load falls back to the
            // bundled asset, and the appVersion preference is removed.
            this.appInfoMap.clear();
            deleteLocalData(UPDataEngine$LocalDataType.ALL_APP_INFO);
            UpPreferences.remove(this.context.getApplicationContext(), "appVersion", 1);
            return false;
        }
    }

    /**
     * Only checks that the file exists; it does not check that it decrypts.
     */
    private synchronized boolean hasLocalData(UPDataEngine$LocalDataType type) {
        return new File(walletDataDir, type.name()).exists();
    }

    /**
     * Returns null when the file is missing or reading throws IOException.
     */
    private final synchronized String readLocalFile(String name) {
        String result;
        result = null;
        File localFile = new File(walletDataDir, name);
        if (!localFile.exists()) {
            UPLog.e("file not exist:" + name + " " + this);
        } else {
            try {
                result = FileIoUtils.readFile(localFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The cache entry is dropped when the file is absent or deleted. If delete() fails, the cache
     * is kept and false is returned.
     */
    private synchronized boolean deleteLocalData(UPDataEngine$LocalDataType type) {
        boolean deleteSucceed = true;
        File localDataFile = new File(walletDataDir, type.name());
        if (!localDataFile.exists()) {
            this.localDataCache.remove(type);
        } else if (localDataFile.delete()) {
            this.localDataCache.remove(type);
        } else {
            deleteSucceed = false;
        }
        return deleteSucceed;
    }

    /**
     * A missing or empty file is returned as it is, null or empty, without trying to decrypt. An
     * empty decrypt result counts as failure: the file is deleted and null is returned.
     */
    private final synchronized String loadLocalData(UPDataEngine$LocalDataType type) {
        String data;
        try {
            data = readLocalFile(type.name());
            if (!TextUtils.isEmpty(data)) {
                data = IJniInterface.decryptDataWithKey(data, type.name());
                if (TextUtils.isEmpty(data)) {
                    throw new Exception("decrypt local data failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteLocalData(type);
            data = null;
        }
        return data;
    }

    /**
     * An empty encryption result throws, which deletes any existing file and cache entry for the
     * type. A false from writeStringToFile is only returned; nothing is deleted.
     */
    private final synchronized boolean saveLocalData(UPDataEngine$LocalDataType type, String data) {
        boolean saveSucceed;
        File localFile = new File(walletDataDir, type.name());
        try {
            String encryptedData = IJniInterface.encryptDataWithKey(data, type.name());
            if (TextUtils.isEmpty(encryptedData)) {
                throw new Exception("encrypt local data failed");
            }
            saveSucceed = FileIoUtils.writeStringToFile(encryptedData, localFile);
        } catch (Exception e) {
            e.printStackTrace();
            deleteLocalData(type);
            saveSucceed = false;
        }
        return saveSucceed;
    }

    /**
     * Only the first caller's Context is stored; contexts passed on later calls are ignored.
     */
    public static final synchronized UPDataEngine getInstance(Context context) {
        if (AppConfig.debugMode) {
            new Throwable();
        }
        if (instance == null) {
            instance = new UPDataEngine(context);
        }
        return instance;
    }

    public final synchronized void setLoginRegex(String loginRegex) {
        this.loginRegex = loginRegex;
    }

    /**
     * Version of the configuration the server holds, as sys.init reports it.
     */
    public final synchronized void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public final synchronized void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public final synchronized void setImgFolder(String imgFolder) {
        this.imgFolder = imgFolder;
    }

    public final synchronized void setSeInfo(KeyValue seInfo) {
        this.seInfo = seInfo;
    }

    public final synchronized void setIccardInfo(UPICCardInfo iccardInfo) {
        this.iccardInfo = iccardInfo;
    }

    /**
     * Packs ten of the settings fields. Session, user and app catalogue are not included.
     * restoreFromBundle must read the same keys.
     */
    public final synchronized Bundle toBundle() {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("baseUrl", this.baseUrl);
        bundle.putString("loginRegex", this.loginRegex);
        bundle.putString("imgFolder", this.imgFolder);
        bundle.putSerializable("resVersion", this.resVersion);
        bundle.putBoolean("uploadSwitch", this.uploadSwitch);
        bundle.putBoolean("is_tsm_supported", this.tsmSupported);
        bundle.putSerializable("se_info", this.seInfo);
        bundle.putString("tsm_unsupported_page", this.tsmUnsupportedPage);
        bundle.putString("tsm_default_card", this.tsmDefaultCard);
        bundle.putSerializable("iccard_info", this.iccardInfo);
        return bundle;
    }

    public final void setUploadSwitch(boolean uploadSwitch) {
        this.uploadSwitch = uploadSwitch;
    }

    public final synchronized void restoreFromBundle(Bundle bundle) {
        this.baseUrl = bundle.getString("baseUrl");
        this.loginRegex = bundle.getString("loginRegex");
        this.imgFolder = bundle.getString("imgFolder");
        this.resVersion = bundle.getString("resVersion");
        this.uploadSwitch = bundle.getBoolean("uploadSwitch");
        // getBoolean returns false for a missing key, so a bundle without this key turns TSM
        // support off even though the field starts as true.
        this.tsmSupported = bundle.getBoolean("is_tsm_supported");
        this.seInfo = (KeyValue) bundle.getSerializable("se_info");
        this.tsmUnsupportedPage = bundle.getString("tsm_unsupported_page");
        this.tsmDefaultCard = bundle.getString("tsm_default_card");
        this.iccardInfo = (UPICCardInfo) bundle.getSerializable("iccard_info");
    }

    public final void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public final synchronized void setTsmSupported(boolean tsmSupported) {
        this.tsmSupported = tsmSupported;
    }

    public final synchronized void setTsmUnsupportedPage(String tsmUnsupportedPage) {
        this.tsmUnsupportedPage = tsmUnsupportedPage;
    }

    public final synchronized void setTsmDefaultCard(String tsmDefaultCard) {
        this.tsmDefaultCard = tsmDefaultCard;
    }

    public final synchronized void setSeEnabled(boolean seEnabled) {
        this.seEnabled = seEnabled;
    }

    public final synchronized boolean isSeEnabled() {
        return this.seEnabled;
    }

    public final synchronized void setActivatedAppId(String activatedAppId) {
        this.activatedAppId = activatedAppId;
    }

    public final synchronized String getActivatedAppId() {
        return this.activatedAppId;
    }

    public final synchronized void setCurrentAppAid(String currentAppAid) {
        this.currentAppAid = currentAppAid;
    }

    public final synchronized String getCurrentAppAid() {
        return this.currentAppAid;
    }

    /**
     * Query string for the TSM pages, naming the device and client version.
     */
    public final String getTsmUrlParams() {
        return "?model=" + Uri.encode(DeviceInfo.getDeviceModel()) + "&version=" + DeviceInfo.getVersionName();
    }

    /**
     * The icon only when its image is already in the memory cache; null shows no icon.
     */
    public final Drawable getIconDrawable(String url) {
        Bitmap bitmap = BitmapMemoryCache.getInstance().getBitmap(getIconFullUrl(url));
        return bitmap == null ? null : new BitmapDrawable(this.context.getResources(), bitmap);
    }

    public final synchronized KeyValue getSeInfo() {
        return this.seInfo;
    }

    public final synchronized UPICCardInfo getIccardInfo() {
        return this.iccardInfo;
    }

    public final boolean getUploadSwitch() {
        return this.uploadSwitch;
    }

    public final synchronized String getTsmUnsupportedPage() {
        return this.tsmUnsupportedPage;
    }

    public final synchronized boolean isTsmSupported() {
        return this.tsmSupported;
    }

    public final String getUploadUrl() {
        return this.uploadUrl;
    }

    public final synchronized String getTsmDefaultCard() {
        return this.tsmDefaultCard;
    }

    public final synchronized void setUserInfo(UPUserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            SyncedList<UPUserInfo> list = new SyncedList();
            // Saved as a one-item SyncedList stamped with the sync time, so getUserInfo can reload
            // it after a restart.
            list.add2(userInfo);
            list.updateSyncTime();
            saveData(UPDataEngine$LocalDataType.USER_INFO, list);
        } else {
            // Logging out: drop the stored user, the session and the exchanged key
            deleteLocalData(UPDataEngine$LocalDataType.USER_INFO);
            this.sessionId = null;
            SessionKeyExchanger.getInstance(this.context).resetKeyTime();
            // Runs after the session and stored user are cleared, so refreshing listeners see the
            // logged-out state.
            for (Refreshable listener : this.dataListeners) {
                listener.refresh();
            }
        }
    }

    public final boolean isUserLoggedIn() {
        // Goes through getUserInfo, so a user stored on disk counts as logged in even before it is
        // loaded into memory.
        return getUserInfo() != null;
    }

    public final synchronized UPUserInfo getUserInfo() {
        // Lazy load: the file is only read when no user is held in memory.
        if (this.userInfo == null && hasLocalData(UPDataEngine$LocalDataType.USER_INFO)) {
            SyncedList<UPUserInfo> list = getLocalData(UPDataEngine$LocalDataType.USER_INFO);
            if (list.size() > 0) {
                this.userInfo = (UPUserInfo) list.get(0);
            }
        }
        // Hands back clone() of the held user rather than the object itself.
        return this.userInfo == null ? null : this.userInfo.clone();
    }

    public final synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final synchronized String getSessionId() {
        return this.sessionId;
    }

    public final synchronized String getUrl(String postfix, boolean formatted) {
        if (formatted) {
            // postfix is a LocalStrings key. With formatted set, resVersion fills its %s: for a
            // string "res/%s/list" and resVersion "3", the result is baseUrl + "res/3/list".
            return this.baseUrl + String.format(LocalStrings.getString(postfix), new Object[]{this.resVersion});
        }
        return this.baseUrl + LocalStrings.getString(postfix);
    }

    public final synchronized String getIconUrl(String baseName) {
        // Adds a slash only when baseUrl lacks one: baseUrl "base" or "base/", with imgFolder "hd"
        // and baseName "a.png", both give "base/icon/hd/a.png".
        return this.baseUrl.endsWith("/") ? this.baseUrl + "icon/" + this.imgFolder + "/" + baseName : this.baseUrl + "/icon/" + this.imgFolder + "/" + baseName;
    }

    public final synchronized String getIconFullUrl(String url) {
        // A null baseUrl gives an empty prefix, so url "a.png" with imgFolder "hd" becomes
        // "hd/a.png".
        String baseIconUrl = this.baseUrl != null ? this.baseUrl.endsWith("/") ? this.baseUrl + "icon/" : this.baseUrl + "/icon/" : "";
        // The url is returned unchanged when it or imgFolder is empty.
        return (TextUtils.isEmpty(url) || TextUtils.isEmpty(this.imgFolder)) ? url : baseIconUrl + this.imgFolder + "/" + url;
    }

    public final synchronized String getUserId() {
        // Reads only the in-memory user, so it returns "" until getUserInfo or setUserInfo has
        // filled the field.
        return this.userInfo != null ? this.userInfo.getUserID() : "";
    }

    public final synchronized String getLoginRegex() {
        return this.loginRegex;
    }

    public final synchronized void addDataListener(Refreshable listener) {
        // A listener that is already registered is not added twice.
        if (!this.dataListeners.contains(listener)) {
            this.dataListeners.add(listener);
        }
    }

    public final synchronized void removeDataListener(Refreshable listener) {
        this.dataListeners.remove(listener);
    }

    public final synchronized boolean saveData(UPDataEngine$LocalDataType type, SyncedList<? extends Identifiable> data) {
        boolean saveSucceed;
        saveSucceed = false;
        // The cache is updated and listeners told only after the encrypted write succeeds. The
        // cached object is the caller's own list.
        if (saveLocalData(type, SyncedList.toJson2(data))) {
            this.localDataCache.put(type, data);
            notifyLocalDataListeners(type);
            saveSucceed = true;
        }
        return saveSucceed;
    }

    public final synchronized <T extends Identifiable> SyncedList<T> getLocalData(UPDataEngine$LocalDataType type) {
        SyncedList<T> syncedList;
        // Unchecked cast: the caller's type parameter must match the type's data class.
        syncedList = (SyncedList) this.localDataCache.get(type);
        if (syncedList == null) {
            String json = loadLocalData(type);
            // A missing, empty or undecryptable file, and unparseable JSON, all give an empty
            // list. That list is cached, so later calls do not retry the file until saveData or
            // deleteLocalData.
            if (TextUtils.isEmpty(json)) {
                syncedList = new SyncedList();
            } else {
                try {
                    syncedList = (SyncedList) SyncedList.parse(json, type.getDataClass());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    syncedList = new SyncedList();
                }
            }
            this.localDataCache.put(type, syncedList);
        }
        return syncedList;
    }

    public final synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final synchronized String getBaseUrl() {
        return this.baseUrl;
    }

    public final synchronized void disableInit() {
        // One-way switch; nothing here sets it back to true.
        this.initEnabled = false;
    }

    public final synchronized boolean isInitEnabled() {
        return this.initEnabled;
    }

    public final synchronized UPAppShortcut[] getShortcuts() {
        // Returns a new array, so callers cannot change the held list through it.
        return (UPAppShortcut[]) this.shortcuts.toArray(new UPAppShortcut[this.shortcuts.size()]);
    }

    public final synchronized boolean saveAppInfos(UPAppInfo[] array) {
        boolean saveSucceed;
        saveSucceed = false;
        // The catalogue in memory is replaced only if the write succeeds. The file keeps the
        // caller's order, while Arrays.sort then reorders the caller's array in place.
        if (saveLocalData(UPDataEngine$LocalDataType.ALL_APP_INFO, GsonHolder.getGson().toJson(array))) {
            this.appInfoMap.clear();
            this.shortcuts.clear();
            this.huankuanAppInfo = null;
            Arrays.sort(array);
            boolean newFlag = TextUtils.isEmpty(LocalStrings.getString("flag_huankuan_new"));
            for (UPAppInfo info : array) {
                this.appInfoMap.put(info.getID(), info);
                if (info.isDefault()) {
                    UPAppShortcut shortcut = new UPAppShortcut();
                    shortcut.setID(info.getID());
                    this.shortcuts.add(shortcut);
                }
                if ("huankuan".equalsIgnoreCase(info.getDestPrefix()) && newFlag) {
                    this.huankuanAppInfo = info;
                } else if ("huankuan2".equalsIgnoreCase(info.getDestPrefix()) && !newFlag) {
                    this.huankuanAppInfo = info;
                }
            }
            notifyLocalDataListeners(UPDataEngine$LocalDataType.ALL_APP_INFO);
            saveSucceed = true;
        }
        return saveSucceed;
    }

    public final synchronized UPAppInfo getAppInfoByPrefix(String prefix) {
        UPAppInfo value;
        for (Map.Entry<String, UPAppInfo> entry : this.appInfoMap.entrySet()) {
            value = (UPAppInfo) entry.getValue();
            // Case-insensitive, and returns the first match in map order, which is sorted order,
            // or null.
            if (prefix.equalsIgnoreCase(value.getDestPrefix())) {
                return value;
            }
        }
        value = null;
        return value;
    }

    public final synchronized UPAppInfo getAppInfo(String id) {
        UPAppInfo info;
        info = (UPAppInfo) this.appInfoMap.get(id);
        if (info == null) {
            info = null;
        }
        return info;
    }

    public final synchronized UPAppInfo getAppInfoById(String id) {
        return getAppInfo(id);
    }

    public final synchronized boolean isAppInfoInitSucceed() {
        UPLog.d("isAppInfoInitSucceed:" + this.appInfoInitSucceed + " " + this);
        return this.appInfoInitSucceed;
    }

    public final synchronized LinkedHashMap<String, UPAppInfo> getAppInfoMap() {
        return this.appInfoMap;
    }

    public final synchronized UPAppInfo getHuankuanAppInfo() {
        return this.huankuanAppInfo;
    }

    public final synchronized String getFormattedUrl(String key) {
        // Replaces every literal "%s" in key with resVersion, without going through LocalStrings.
        return this.baseUrl + key.replace("%s", this.resVersion);
    }

    public final synchronized String getImgFolder() {
        return this.imgFolder;
    }

    private final synchronized boolean loadAppInfo() {
        UPLog.d("initAppInfo " + this);
        // Clears the catalogue first, so a failed load leaves it empty rather than stale.
        this.appInfoMap.clear();
        this.shortcuts.clear();
        this.huankuanAppInfo = null;
        String json = loadLocalData(UPDataEngine$LocalDataType.ALL_APP_INFO);
        if (!TextUtils.isEmpty(json)) {
            return parseAppInfo(json);
        }
        // Nothing stored yet: fall back to the bundled app list
        UPLog.d("initAppInfo empty, prepare to read asset file " + this);
        try {
            return parseAppInfo(FileIoUtils.readStreamAsString(this.context.getAssets().open("local_wallet_all_apps")));
        } catch (IOException e) {
            e.printStackTrace();
            UPLog.d("initAppInfo asset file read failed " + this);
            return false;
        }
    }

    public final synchronized boolean deletePersonalData() {
        boolean success = true;
        // Stops at the first personal type whose file cannot be deleted, so later types keep their
        // data.
        for (UPDataEngine$LocalDataType type : UPDataEngine$LocalDataType.values()) {
            if (type.isPersonal() && !deleteLocalData(type)) {
                success = false;
                break;
            }
        }
        return success;
    }

    public final synchronized boolean saveCardInfos(UPCardInfo[] array) {
        // Card infos bypass localDataCache and are written as a plain JSON array, not a
        // SyncedList.
        return saveLocalData(UPDataEngine$LocalDataType.CARD_INFO, GsonHolder.getGson().toJson(array));
    }

    public final synchronized UPCardInfo[] getCardInfos() {
        // Decrypted on every call. This returns null when the file is missing or fails to decrypt,
        // and also when the JSON is malformed.
        String json = loadLocalData(UPDataEngine$LocalDataType.CARD_INFO);
        if (json != null) {
            try {
                return (UPCardInfo[]) GsonHolder.getGson().fromJson(json, UPCardInfo[].class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
