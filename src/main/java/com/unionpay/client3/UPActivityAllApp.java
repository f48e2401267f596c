/*
 * Lists every app grouped by server catalog and lets the user check which ones become shortcuts.
 * onCreate loads the "shortcuts" store and calls initTitleBar, which requests the catalog as
 * request type 3. onRequestSuccess fills catalogs, initLoadingViews flattens them into items with
 * a header row per category, and the adapter is refreshed. Leaving through goBack or onBackPressed
 * runs saveShortcuts, which writes the checked state back to the store and sets the
 * "update_shortcut" preference.
 */
package com.unionpay.client3;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.BillStore;
import com.unionpay.data.UPAppInfo;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.OnItemSelectListener;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityAllApp extends UPActivityBase {
    /**
     * Maps each category name to its apps, in the order the server listed them. A repeated name
     * replaces the earlier list but keeps its first position.
     */
    private LinkedHashMap<String, List<UPAppInfo>> catalogs = new LinkedHashMap<String, List<UPAppInfo>>();
    private ListView listView;
    private BillStore<UPAppShortcut> shortcutStore;
    BaseAdapter adapter;
    /**
     * Flat rows: a header per category with id "-1", followed by that category's visible apps.
     */
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    View.OnClickListener clickListener = new AppClickListener(this);
    OnItemSelectListener itemListener = new AppItemListener(this);

    private void initTitleBar() {
        // Sends the catalog request; type 3 is the one onRequestSuccess handles.
        requestData(3, UPMessageFactory.catalogRequest(DeviceUtils.getDeviceId(), "android"));
    }

    private void initLoadingViews() {
        items.clear();
        for (String catalogName : this.catalogs.keySet()) {
            AppItem category = new AppItem(this, (byte) 0);
            category.id = "-1";
            category.name = catalogName;
            items.add(category);
            List<UPAppInfo> infos = this.catalogs.get(catalogName);
            // Catalog entries only supply IDs. Each row uses the locally stored UPAppInfo, so apps
            // unknown locally or with shouldShow false are left out.
            for (int i = 0; i < infos.size(); i++) {
                UPAppInfo preview = infos.get(i);
                UPAppInfo appInfo = dataManager.getAppInfo(preview.getID());
                if (appInfo != null && appInfo.shouldShow()) {
                    // Apps with the "iccard" destination appear only when dataManager has a card
                    // reader.
                    if (!"iccard".equals(appInfo.getAppDest()) || dataManager.getCardReader() != null) {
                        AppItem item = new AppItem(this, (byte) 0);
                        item.id = appInfo.getID();
                        item.name = appInfo.getName();
                        item.appInfo = appInfo;
                        // A row starts checked when the shortcut store already holds the app's ID.
                        item.selected = shortcutStore.contains(appInfo.getID());
                        items.add(item);
                    }
                }
            }
        }
    }

    private void saveShortcuts() {
        // Header rows are skipped. The store changes, and is saved, only where a row's check
        // differs from its membership, so a second run makes no further per-item changes.
        for (int i = 0; i < adapter.getCount(); i++) {
            AppItem item = (AppItem) adapter.getItem(i);
            if (!"-1".equals(item.id)) {
                boolean stored = shortcutStore.contains(item.id);
                if (item.selected && !stored) {
                    UPAppShortcut shortcut = new UPAppShortcut();
                    shortcut.setID(item.id);
                    shortcutStore.add(shortcut);
                    shortcutStore.save();
                } else if (!item.selected && stored) {
                    shortcutStore.remove(item.id);
                    shortcutStore.save();
                }
            }
        }
        dataManager.saveStore("shortcuts", shortcutStore);
        // Runs on every call, even when no row changed.
        PrefUtils.putValue(this, "update_shortcut", true, 1);
    }

    @Override
    protected final void onRequestSuccess(NetRequest request, String output) {
        super.onRequestSuccess(request, output);
        try {
            JSONObject params = parseResponse(request, output);
            if (params == null) {
                return;
            }
            switch (request.getType()) {
                case 3:
                    // Catalogs are rebuilt from scratch on every reply; each app arrives as a JSON
                    // string read by initFromJsonString.
                    this.catalogs.clear();
                    JSONArray categories = params.getJSONArray("catalogs");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        String name = category.getString("name");
                        JSONArray appInfos = category.getJSONArray("apps");
                        ArrayList<UPAppInfo> infos = new ArrayList<UPAppInfo>();
                        for (int j = 0; j < appInfos.length(); j++) {
                            UPAppInfo appInfo = new UPAppInfo();
                            appInfo.initFromJsonString(appInfos.getString(j));
                            infos.add(appInfo);
                        }
                        this.catalogs.put(name, infos);
                    }
                    initLoadingViews();
                    adapter.notifyDataSetChanged();
                    showContent();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is passed to requestWithKey with error key 10003.
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String code, String msg) {
        super.handleResponseCode(request, code, msg);
        // Any non-success code ends in the fail view after the base class has handled it.
        showFailView();
    }

    @Override
    protected final void onLoaded() {
        // Resends the catalog request through initTitleBar.
        initTitleBar();
    }

    @Override
    protected final void goBack() {
        // Saving before finish writes the selection when the page closes this way, as
        // onBackPressed does for the back key.
        saveShortcuts();
        finish();
        applyExitTransition();
    }

    @Override
    protected final int getTransitionType() {
        return 1;
    }

    @Override
    protected final String getPageName() {
        return "AppCenterView";
    }

    @Override
    public void onBackPressed() {
        saveShortcuts();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_activity_app_list);
        // The store is loaded before the request goes out because initLoadingViews reads it when
        // the reply arrives.
        shortcutStore = dataManager.getStore("shortcuts");
        showLoadingIndicator();
        setLeftText((CharSequence) StringResources.getString("btn_back"));
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        // The adapter exists before initTitleBar runs, so the reply always has an adapter to
        // notify.
        adapter = new AppAdapter(this);
        listView.setAdapter(adapter);
        ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
        setTitleText((CharSequence) StringResources.getString("title_all_app"));
        initTitleBar();
    }

}
