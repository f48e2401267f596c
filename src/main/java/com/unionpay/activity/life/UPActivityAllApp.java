/*
 * Lists the apps in the data engine's app info map, lets the user tick which of them appear as
 * shortcuts, and writes that choice back when the page is left. onCreate turns each app info into
 * an AppItem row, and a row starts ticked when its id is already in the stored shortcut list.
 * Checkbox changes reach the rows through selectListener. Both back press and finishUnlessHold run
 * saveShortcuts, which compares the rows with the store and saves it. It then raises the
 * update_shortcut preference, which UPActivityLife.onResume reads to reload its grid.
 */
package com.unionpay.activity.life;

import com.unionpay.data.UPDataEngine$LocalDataType;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.CheckChangeListener;
import com.unionpay.widget.UPCheckBox;

import java.util.ArrayList;
import java.util.HashMap;

public class UPActivityAllApp extends UPActivityBase {

    private SyncedList<UPAppShortcut> shortcutStore;
    BaseAdapter adapter;
    /**
     * selectListener treats a checkbox's Integer tag as an index into this list.
     */
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    private HashMap<String, UPAppInfo> appInfoMap;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        appInfoMap = dataEngine.getAppInfoMap();
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        shortcutStore = dataEngine.getLocalData(UPDataEngine$LocalDataType.SHORTCUTS);

        listView = (ListView) findViewById(R.id.list_app);
        listView.setDivider(null);

        adapter = new AllAppAdapter(this);
        listView.setAdapter(adapter);
        ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);

        items.clear();
        // Row order follows HashMap key iteration, which is unspecified. A key whose getAppInfo
        // lookup returns null gets no row.
        for (String key : appInfoMap.keySet()) {
            UPAppInfo info = dataEngine.getAppInfo(key);
            if (info == null) continue;
            AppItem item = new AppItem(this);
            item.appId = info.getID();
            item.title = info.getName();
            item.iconUrl = dataEngine.getIconFullUrl(info.getIconUrl());
            item.deletable = info.canDelete();
            // Starting from the stored state means saveShortcuts sees no difference for rows the
            // user never touched.
            item.selected = shortcutStore.containsId(info.getID());
            items.add(item);
        }
        adapter.notifyDataSetChanged();
        showContent();
        setTitleText(LocalStrings.getString("title_all_app"));
    }

    @Override
    protected String getPageName() {
        return "LifeStyleAppMgrView";
    }

    /**
     * Compares each row with the store instead of rebuilding it. An id is added only when it is
     * newly ticked and removed only when it is unticked, so unchanged shortcuts are left as they
     * are. A row whose id is "-1" is never touched.
     */
    private void saveShortcuts() {
        for (int i = 0; i < adapter.getCount(); i++) {
            AppItem item = (AppItem) adapter.getItem(i);
            if ("-1".equals(item.appId))
                continue;
            boolean selected = shortcutStore.containsId(item.appId);
            if (item.selected && !selected) {
                // add item
                UPAppShortcut shortcut = new UPAppShortcut();
                shortcut.setID(item.appId);
                shortcutStore.add2(shortcut);
                shortcutStore.updateSyncTime();
            } else if (!item.selected && selected) {
                // remove item
                shortcutStore.removeById(item.appId);
                shortcutStore.updateSyncTime();
            }
        }
        // Saved and flagged on every exit, even when no row changed, so UPActivityLife reloads its
        // grid on its next onResume.
        dataEngine.saveData(UPDataEngine$LocalDataType.SHORTCUTS,
                shortcutStore);
        // flag that the shortcut list has changed
        UpPreferences.putBoolean(this,
                "update_shortcut", true,
                1);
    }

    @Override
    protected void finishUnlessHold() {
        // Saving before finish, here and in onBackPressed, writes the choice on either way out of
        // the page.
        saveShortcuts();
        finish();
    }

    @Override
    public void onBackPressed() {
        saveShortcuts();
        super.onBackPressed();
    }

    CheckChangeListener selectListener = new CheckChangeListener() {

        @Override
        public void onCheckChanged(UPCheckBox cb, boolean checked) {
            // Checkboxes without a tag are ignored. The tag is the row's position in items, and a
            // different tracking event is sent for ticking and unticking.
            Object t = cb.getTag();
            if (null != t) {
                int position = ((Integer) t).intValue();
                AppItem item = items.get(position);
                item.selected = checked;
                if (item.selected) {
                    trackEventSimple(
                            "app_select",
                            PayConstants.appIdKeys,
                            new Object[] { item.appId });
                } else {
                    trackEventSimple(
                            "app_delect",
                            PayConstants.appIdKeys,
                            new Object[] { item.appId });
                }
                // Redraws the list so the row's view shows the new selected flag.
                adapter.notifyDataSetChanged();
            }
        }
    };
}
