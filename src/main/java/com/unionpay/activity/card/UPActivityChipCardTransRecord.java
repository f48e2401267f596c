package com.unionpay.activity.card;

import android.os.Bundle;
import android.os.Parcelable;

import com.unionpay.R;
import com.unionpay.adapter.CardTransRecordAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;

/**
 * The transaction records kept on a chip card ("appId"): an SE card's through the SE manager
 * (ready 1002, records 1008), an IC card's through the card reader (ready 0, records 2).
 */
public class UPActivityChipCardTransRecord extends UPActivityBase implements ICCardCallback {

    private CardTransRecordAdapter adapter;
    private SeManager tsmManager;
    private ICCardHelper iccardManager;
    private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chip_card_trans_record);
        setTitleText(LocalStrings.getString("title_trans_record"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        adapter = new CardTransRecordAdapter(this);
        ((UPListView) findViewById(R.id.list_chip_trans)).setAdapter(adapter);
        appId = getIntent().getStringExtra("appId");
        showLoadingWithColor(-1);
        onRetry();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Comparing an enum by reference holds even after the extra is serialized, because enum
        // deserialization returns the same constant.
        if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == getIntent().getSerializableExtra("type")) {
            // Each retry builds a new manager, so a retry starts again from the ready task.
            tsmManager = new SeManager(getApplicationContext());
            tsmManager.setListener(this);
            tsmManager.executeTask(1002);
        } else {
            iccardManager = new ICCardHelper(getApplicationContext(), networkManager);
            iccardManager.setListener(this);
            iccardManager.startTask(0);
        }
    }

    @Override
    public void onResult(int type, Bundle data) {
        switch (type) {
        case 0:
            // The card reader reports ready with "00"; only then are the records of appId read
            // (task 2).
            if ("00".equals(data.getString("resp"))) {
                iccardManager.startTask(2, appId);
            } else {
                showLoadFailDefault();
            }
            break;
        case 1002:
            // The SE manager reports ready with "0000"; any other answer ends with the fail view.
            if (!"0000".equals(data.getString("resp"))) {
                showLoadFailDefault();
                break;
            }
            UPCardParam param = new UPCardParam();
            param.setAppAid(appId);
            tsmManager.executeTask(1008, param);
            break;
        case 2:
        case 1008:
            // The reader puts the records under "trans", the SE manager under "msg". A missing
            // array fails; an empty one shows the empty view.
            Parcelable[] records = data.getParcelableArray(type == 2 ? "trans" : "msg");
            if (records == null) {
                showLoadFailDefault();
                break;
            }
            // Cleared first, so a retry does not list the records twice.
            adapter.clear();
            for (Parcelable record : records) {
                adapter.addItem((AbsPBOCManager.CardTransRecord) record);
            }
            if (records.length == 0) {
                showEmptyView(LocalStrings.getString("tip_no_trans_record"));
            } else {
                showContent();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "ChipCardTransRecordView";
    }
}
