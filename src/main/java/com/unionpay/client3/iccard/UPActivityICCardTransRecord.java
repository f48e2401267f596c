/*
 * Lists the transactions stored on the IC card. When the card is ready, and again in onLoaded, it
 * sends card function 2 with the AID from the data manager's stored card info. The reply's
 * parcelable array under "trans" is copied into the records list behind the adapter. A null array
 * is treated as a read failure and an empty one as no data.
 */
package com.unionpay.client3.iccard;

import android.os.Bundle;
import android.os.Parcelable;

import com.unionpay.R;
import com.unionpay.data.TransRecordItem;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.UPListView;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;

public class UPActivityICCardTransRecord extends UPActivityICCardBase {
    /**
     * This list is refilled in place on each reply rather than replaced.
     */
    ArrayList<TransRecordItem> records = new ArrayList<TransRecordItem>();

    private TransRecordAdapter recordAdapter;

    @Override
    protected final String getPageName() {
        return "ICCardTransRecordView";
    }

    @Override
    protected final void onCardReady() {
        super.onCardReady();

        showLoadingWithText(LocalStrings
                .getString("tip_loading_iccard"));
        // The AID comes from the data manager's stored card info, not from the cardInfo field.
        sendCardCommand(2,
                dataManager.getIccardInfo().getAID());
    }

    @Override
    protected final void onLoaded() {
        super.onLoaded();

        showLoadingWithText(LocalStrings
                .getString("tip_loading_iccard"));
        showContent();
        sendCardCommand(2,
                dataManager.getIccardInfo().getAID());
    }

    @Override
    protected final void onCardResult(int function, Bundle extras) {
        super.onCardResult(function, extras);
        switch (function) {
            case 2:
                // This local array hides the records field, so the field is reached below as
                // this.records.
                Parcelable[] records = extras
                        .getParcelableArray("trans");
                if (records != null) {
                    // Cleared first so that a repeated read, such as the one from onLoaded,
                    // replaces the list instead of appending to it.
                    this.records.clear();
                    for (final Parcelable parcelable : records) {
                        // Every element must be a CardTransRecord; any other type makes this cast
                        // throw.
                        final AbsPBOCManager.CardTransRecord cardRecord = (AbsPBOCManager.CardTransRecord) parcelable;
                        final TransRecordItem record = new TransRecordItem();
                        record.setDate(cardRecord.getTransTime());
                        record.setMerchant(cardRecord.getMerchantName());
                        record.setTime(cardRecord.getTransTime());
                        record.setAmount(cardRecord.getTransAmount());
                        this.records.add(record);
                    }
                    dismissDialog();

                    // An empty array from a successful read leaves the list cleared and shows the
                    // no-data view.
                    if (records.length != 0) {
                        showContent();
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        showToastMessage(LocalStrings
                                .getString("toast_no_data"));
                        showLoadingError(
                                2130837732,
                                LocalStrings
                                        .getString("toast_no_data"));
                    }
                } else {
                    dismissDialog();
                    showErrorView();
                    showToastMessage(LocalStrings
                            .getString("toast_read_ic_card_fail"));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903070);
        setTitleText(LocalStrings
                .getString("btn_ic_card_history"));
        setLeftText(LocalStrings.getString("btn_back"));

        UPListView listView = (UPListView) findViewById(R.id.list_view);
        listView.addBottomSpacer();

        // Created in onCreate, before the base class starts the card read in onPostCreate, so the
        // adapter exists when the reply arrives.
        recordAdapter = new TransRecordAdapter(this, (byte) 0);
        listView.setAdapter(recordAdapter);
    }
}
