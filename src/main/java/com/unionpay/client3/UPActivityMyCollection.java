/*
 * Lists the user's collected benefit items from local storage, with a count tip capped at 50.
 * items is a snapshot array taken from collectionData; every change saves the list, then
 * initTitleBar reloads the snapshot and initLoadingViews rebinds the adapter, and they must run in
 * that order. Dialog ids drive changes: -1 clears everything, and a non-negative id removes the
 * item at that index.
 */
package com.unionpay.client3;

import com.unionpay.R;

import com.unionpay.utils.LocalStrings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.unionpay.client3.ui.BenefitListAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPBenefitDetailData;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPTextView;

public class UPActivityMyCollection extends UPActivityBase {

    private int entrance;

    private UPBenefitDetailData selectedItem;

    private UPTextView countText;

    /**
     * Snapshot of collectionData; it does not follow later removals, so initTitleBar must run
     * again before items is read.
     */
    Object[] items;

    private UPListView list;

    private BenefitListAdapter adapter;

    private SyncedList<UPBenefitDetailData> collectionData;

    private AdapterView.OnItemLongClickListener longClickListener = new CollectionLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        // Defaults to 1; getTransitionType changes the animation when it is 2.
        entrance = getIntent().getIntExtra("entrance", 1);

        setTitleText(LocalStrings.getString("btn_my_collection"));
        setLeftText(LocalStrings.getString("btn_back"));
        setRightText(LocalStrings.getString("btn_clear"));

        countText = (UPTextView) findViewById(R.id.collection_count);
        list = (UPListView) findViewById(R.id.collection_list);

        list.addBottomSpacer();
        list.setOnItemClickListener(new CollectionItemClickListener(this));
        list.setOnItemLongClickListener(longClickListener);

        adapter = new BenefitListAdapter(this);

        initTitleBar();
        initLoadingViews();
    }

    /**
     * The id comes back to onItemSelected, so for a single removal it must be the item's index in
     * collectionData.
     */
    final void showRemoveDialog(int id, CharSequence msg, CharSequence btnName1, CharSequence btnName2) {
        showDialogWithMessage(id, null, msg, btnName1, btnName2);
    }

    private void initTitleBar() {
        collectionData = dataManager.getLocalData(UPDataEngine$LocalDataType.COLLECTION);
        items = collectionData.toArray();
    }

    private void initLoadingViews() {
        // Example: 12 items fill the format with 12 and 50 - 12 = 38; at 50 or more the full tip
        // shows instead. An empty list shows the error view, but the adapter is still bound with
        // the empty array.
        if (items.length > 0) {
            if (items.length >= 50) {
                countText.setText(LocalStrings.getString("tip_collection_full"));
            } else
                countText.setText(String.format(
                        LocalStrings.getString("format_collection_tip"),
                        Integer.valueOf(items.length), Integer.valueOf(50 - items.length)));
        } else {
            int resId = R.drawable.icon_collection_empty;
            String msg = LocalStrings.getString("tip_no_collection");
            showLoadingError(resId, msg);
        }

        adapter.setData(items);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onItemSelected(int id) {
        super.onItemSelected(id);

        if (-1 == id) {
            // -1 is the clear-all dialog id from onRefresh; an empty list is saved before
            // reloading.
            dataManager.saveData(UPDataEngine$LocalDataType.COLLECTION, new SyncedList<UPBenefitDetailData>());
            initTitleBar();
            initLoadingViews();
        } else if (id >= 0) {
            // Removes by object, which drops the first equal element.
            selectedItem = collectionData.get(id);
            collectionData.remove(selectedItem);
            dataManager.saveData(UPDataEngine$LocalDataType.COLLECTION, collectionData);

            initTitleBar();
            initLoadingViews();
        }
    }

    @Override
    protected final void onCancelButton(int id) {
        dismissDialog();
    }

    @Override
    protected final void onRefresh() {
        // Only a non-empty list gets the confirmation dialog; an empty one gets a toast.
        if (items.length > 0) {
            String title = LocalStrings.getString("title_clean_collection");
            String msg = LocalStrings.getString("msg_clean_collection");
            String btnName1 = LocalStrings.getString("btn_ok");
            String btnName2 = LocalStrings.getString("btn_cancel");
            showDialogWithMessage(-1, title, msg, btnName1, btnName2);
        } else {
            String msg = LocalStrings.getString("tip_collection_empty");
            showToastMessage(msg);
        }
    }

    @Override
    protected final void goBack() {
        finish();
        applyExitTransition();
    }

    @Override
    protected final String getPageName() {
        return "MyFavoritesView";
    }

    @Override
    protected final int getTransitionType() {
        // Entrance 2 uses transition type 0; every other entrance uses 1.
        int transitionType = 1;
        if (2 == entrance)
            transitionType = 0;

        return transitionType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when request 109 returns RESULT_OK (-1).
        if (requestCode == 109 && resultCode == -1) {
            initTitleBar();
            initLoadingViews();
        }
    }
}
