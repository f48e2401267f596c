/*
 * Reads a metro card application's balance and station records from the secure element through a
 * chain of asynchronous SeManager tasks, and every result comes back to cardListener. onCreate
 * starts task 1002, and each successful result starts the next task in the order 1013, 1014, 1015,
 * so the deposit is read before the overdraw that is subtracted from it. After 1015 the station
 * table is taken from either a bundled asset or a cached file. Task 22 syncs it only when that
 * table is missing or older than the version passed in by the caller. A failed step stores its
 * task number in stateCode so onRetry can restart from that step.
 */
package com.unionpay.activity.card;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.gson.GsonHolder;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPStationDataListItem;
import com.unionpay.tsm.data.UPStationInfo;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.tsm.data.io.result.UPMetroStationDataSyncResult;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.FileUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTextView;

import java.io.File;
import java.text.DecimalFormat;

public class UPActivityMetro extends UPActivityBase {

    /**
     * Created again by onCancel2 with cardListener attached, and reused by onScanPhoto, onCancel
     * and the later tasks, so onCancel2 must run before any of them.
     */
    SeManager tsmEngine;

    private MetroStationAdapter stationAdapter;

    UPTextView depositText;
    UPTextView overdrawText;
    UPTextView remainingText;
    UPListView stationList;
    View emptyView;

    /**
     * Task number of the step that failed last, read by onRetry; only the failure paths of 1002,
     * 1013 and 1014 set it.
     */
    int stateCode;
    String appAid;
    private String appVersion;
    /**
     * Formatted amounts kept as strings; case 1014 parses both back with Float.valueOf to compute
     * the remaining balance.
     */
    String deposit;
    String overdraw;

    /**
     * Filled by task 1015; in this callback only its length is tested, which chooses between
     * loading the station table and showing the empty view.
     */
    AbsPBOCManager.MetroStationRecord[] stationRecords;

    /**
     * Version of the station table in use. It comes from the bundled asset, is replaced by the
     * cache's version when the cache is kept and by the synced version after task 22, and is 0
     * when the asset can't be read.
     */
    int localMaxVer;

    /**
     * Read from the intent with a default of 0; a local table older than this triggers a sync.
     */
    int serverSideMaxVer;

    /**
     * Station table handed to the adapter; null until case 1015 picks a source, and left null when
     * the bundled asset fails to parse.
     */
    UPStationDataListItem [] stationDataList;

    /**
     * Builds a fresh engine on each call, so a retry replaces the earlier instance and its
     * listener before task 1002 is reissued.
     */
    private void onCancel2() {
        tsmEngine = new SeManager(getApplicationContext());
        tsmEngine.setListener(cardListener);
        tsmEngine.executeTask(1002, new Object[0]);
    }

    /**
     * Issues task 1013 for the application in appAid; the result arrives in cardListener case
     * 1013.
     */
    final void onScanPhoto() {
        UPCardParam cardParam = new UPCardParam();
        cardParam.setAppAid(appAid);
        tsmEngine.executeTask(1013, cardParam);
    }

    /**
     * Issues task 1014 for appAid; it is reached only after case 1013 has set deposit, which case
     * 1014 subtracts from.
     */
    final void onCancel() {
        UPCardParam cardParam = new UPCardParam();
        cardParam.setAppAid(appAid);
        tsmEngine.executeTask(1014, cardParam);
    }

    /**
     * Puts the current station table into the adapter and shows the list instead of the empty
     * view; it runs both after a sync and when no sync is needed.
     */
    final void refreshStationList() {
        showContent();
        stationAdapter.setStations(stationDataList);
        stationAdapter.notifyDataSetChanged();
        stationList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        // Restarts from the step recorded in stateCode; 0 or any other value does nothing beyond
        // the base call.
        switch (stateCode) {
            case 1002:
                showProgressDialog(LocalStrings.getString("tip_loading"));
                onCancel2();
                break;
            case 1013:
                showProgressDialog(LocalStrings.getString("tip_loading"));
                onScanPhoto();
                break;
            case 1014:
                showProgressDialog(LocalStrings.getString("tip_loading"));
                onCancel();
                break;
        }
    }

    @Override
    protected final String getPageName() {
        return "MetroView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro);

        setTitleText(LocalStrings.getString("label_shanghai_metro"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        appAid = getIntent().getStringExtra("appAid");
        appVersion = getIntent().getStringExtra("appVersion");
        // With the default of 0, case 1015 syncs only when no station table could be loaded.
        serverSideMaxVer = getIntent().getIntExtra("serverSideMaxVer", 0);

        stationAdapter = new MetroStationAdapter(this, this);

        depositText = (UPTextView) findViewById(R.id.text_deposit);
        overdrawText = (UPTextView) findViewById(R.id.text_overdraw);
        remainingText = (UPTextView) findViewById(R.id.text_remaining);

        stationList = (UPListView) findViewById(R.id.list_station_record);
        stationList.setAdapter(stationAdapter);
        // Adds blank, content-free views as the list's header and footer rows.
        stationList.addHeaderView(new View(this));
        stationList.addFooterView(new View(this));

        emptyView = findViewById(R.id.layout_no_station_record);

        // The full-screen loading state stays until showContent runs in case 1015 or in
        // refreshStationList.
        showLoadingWithColor(Color.WHITE);
        onCancel2();
    }

    /**
     * Receives every task result for this screen; some tasks put a response code under resp, and
     * the payload is read from msg.
     */
    private ICCardCallback cardListener = new ICCardCallback() {

        @Override
        public final void onResult(int state, Bundle result) {
            switch (state) {
                case 1002:
                    // Only the exact code "0000" counts as success; a missing resp fails too,
                    // because equals is called on the literal.
                    if ("0000".equals(result.getString("resp"))) {
                        showProgressDialog(LocalStrings.getString("tip_loading_iccard"));
                        onScanPhoto();
                    } else {
                        stateCode = 1002;
                        showLoadFailDefault();
                    }
                    break;
                case 1015:
                    dismissDialogs();
                    stationRecords = (AbsPBOCManager.MetroStationRecord[]) result.getParcelableArray("msg");
                    if(stationRecords != null && stationRecords.length > 0) {
                        UPStationInfo localStationDataBase = null;
                        UPStationInfo stationInfoBase = null;
                        try {
                            // The bundled asset is parsed first. Any exception, including a parse
                            // that yields null, leaves stationInfoBase null, so the cache is
                            // skipped and the null stationDataList forces a sync.
                            String dataContentBase = FileUtils.readStream(getAssets().open("metro_station"), "UTF-8");
                            stationInfoBase = GsonHolder.getGson().fromJson(dataContentBase, UPStationInfo.class);
                            localMaxVer = stationInfoBase.getServerSideMaxVer();
                        } catch (Exception e) {
                            e.printStackTrace();
                            localMaxVer = 0;
                            stationDataList = null;
                        }
                        // use whichever is newer: the bundled station data or the cached copy
                        if (stationInfoBase != null) {
                            File dataFile = new File(UPTSMDataEngine.LOCAL_DATA_FOLDER, "metro_station");
                            // With no cache file yet, the bundled table is written out as the
                            // first cache and used directly.
                            if (!dataFile.exists()) {
                                FileUtils.writeFile(GsonHolder.getGson().toJson(stationInfoBase, UPStationInfo.class), dataFile, "UTF-8");
                                stationDataList = stationInfoBase.getStationDataList();
                            } else {
                                int maxVer = 0;
                                try {
                                    String dataContent = FileUtils.readFile(dataFile);
                                    UPStationInfo localStationData = GsonHolder.getGson().fromJson(dataContent, UPStationInfo.class);
                                    localStationDataBase = localStationData;
                                    // If the stored file cannot be parsed, maxVer stays 0 and
                                    // localStationDataBase stays null. The bundled table then wins.
                                    maxVer = localStationData.getServerSideMaxVer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A tie keeps the cache: asset 5 and cache 5 take the else branch.
                                // Asset 5 and cache 3 overwrite the cache with the asset table.
                                if (maxVer < localMaxVer || localStationDataBase == null) {
                                    FileUtils.writeFile(GsonHolder.getGson().toJson(stationInfoBase, UPStationInfo.class), dataFile, "UTF-8");
                                    stationDataList = stationInfoBase.getStationDataList();
                                } else {
                                    // The cache version becomes the reference. For example, asset
                                    // 5 and cache 7 give localMaxVer 7, which a later sync sends
                                    // as the client version.
                                    localMaxVer = maxVer;
                                    stationDataList = localStationDataBase.getStationDataList();

                                }
                            }
                        }

                        // Example: localMaxVer 7 and serverSideMaxVer 9 send task 22 with client
                        // version 7; with serverSideMaxVer 7 or less and a table loaded, the list
                        // shows at once.
                        if(localMaxVer < serverSideMaxVer || stationDataList == null) {
                            showLoadingWithColor(Color.WHITE);
                            UPMetorStationDataSyncParam param = new UPMetorStationDataSyncParam();
                            param.setClientSideMaxVer(localMaxVer);
                            tsmEngine.executeTask(22, param);
                        } else {
                            refreshStationList();
                        }
                    } else {
                        // With no card records the station table is never loaded, and the empty
                        // view is shown instead.
                        showContent();
                        stationList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1013:
                    String tendamt = result.getString("msg");
                    if (!TextUtils.isEmpty(tendamt)) {
                        // Formatted with the same factor used for overdraw in case 1014, so both
                        // strings share one scale when they are subtracted there.
                        deposit = UPTsmUtils.getFormatCurrency(tendamt, 0.009999999776482582);
                        depositText.setText(LocalStrings.getString("text_metro_deposit") + deposit + LocalStrings.getString("unit_rmb"));
                        // Next step only after deposit is set, since case 1014 parses it.
                        onCancel();
                    } else {
                        // An empty result counts as a read failure, and stateCode lets onRetry
                        // reissue just this step.
                        stateCode = 1013;
                        dismissDialogs();
                        showToastWithIconMessage(LocalStrings.getString("toast_read_ic_card_fail"));
                        showLoadFailDefault();
                    }
                    break;
                case 1014:
                    String overd = result.getString("msg");
                    if (!TextUtils.isEmpty(overd)) {
                        overdraw = UPTsmUtils.getFormatCurrency(overd, 0.009999999776482582);
                        String remain;
                        String fmtLabel = LocalStrings.getString("text_metro_overdraw");
                        String fmtValue = overdraw + LocalStrings.getString("unit_rmb");
                        SpannableString withColor = new SpannableString(fmtLabel + fmtValue);
                        // Colours only the amount and unit, because the span runs from the end of
                        // the label to the end of the text; a 4-character label, for example, is
                        // coloured from index 4 onward.
                        withColor.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.metro_overdraw_amount_color)),
                                fmtLabel.length(), withColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        overdrawText.setText(withColor);
                        // Example: deposit "30.00" and overdraw "5.50" give 24.5, shown as "24.50"
                        // by the 0.00 pattern. Both strings must parse as numbers for
                        // Float.valueOf.
                        float tmp = Float.valueOf(deposit) - Float.valueOf(overdraw);
                        remain = new DecimalFormat("0.00").format(tmp);
                        remainingText.setText(LocalStrings.getString("text_metro_remaining") + remain + LocalStrings.getString("unit_rmb"));
                        final UPCardParam cardParam = new UPCardParam();
                        cardParam.setAppAid(appAid);
                        // Task 1015 reads the station records, and case 1015 dismisses the dialogs
                        // when its result arrives.
                        tsmEngine.executeTask(1015, cardParam);
                    } else {
                        stateCode = 1014;
                        dismissDialogs();
                        showToastWithIconMessage(LocalStrings.getString("toast_read_ic_card_fail"));
                        showLoadFailDefault();
                    }
                    break;
                case 22:
                    if ("0000".equals(result.getString("resp"))) {
                        UPMetroStationDataSyncResult syncResult = (UPMetroStationDataSyncResult) result.getSerializable("msg");
                        int maxVer = syncResult.getServerSideMaxVer();
                        UPStationDataListItem[] stationData = syncResult.getStationDataList();
                        // Synced data replaces the cache only when it is newer than localMaxVer
                        // and non-empty; server version 9 over local 7 is written, while server 7
                        // is ignored.
                        if(maxVer > localMaxVer && stationData != null && stationData.length > 0) {
                            File dataFile = new File(UPTSMDataEngine.LOCAL_DATA_FOLDER, "metro_station");
                            UPStationInfo stationInfo = new UPStationInfo();
                            stationInfo.setServerSideMaxVer(maxVer);
                            stationInfo.setStationDataList(stationData);
                            FileUtils.writeFile(GsonHolder.getGson().toJson(stationInfo, UPStationInfo.class), dataFile, "UTF-8");
                            localMaxVer = maxVer;
                            stationDataList = stationData;
                        }
                        // The list is refreshed whether or not the sync brought newer data,
                        // falling back to the table chosen in case 1015.
                        refreshStationList();
                    } else {
                        // A failed sync still shows the table chosen in case 1015.
                        refreshStationList();
                    }
                    break;
                default:
                    break;
            }

        }

    };
}
