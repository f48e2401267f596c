/*
 * Lists the transaction records of an SE card application. When message type 15 arrives, the
 * loading view is shown and the records are requested for the AID from the "info" extra. Result
 * 10006 copies the returned parcelables into transRecords and refreshes the adapter, or shows a
 * no-data error when none come back. A failed 10006 is recorded in pendingAction so that onLoaded
 * can issue the same request again.
 */
package com.unionpay.client3.tsm;

import android.os.Bundle;
import android.os.Parcelable;

import com.unionpay.R;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.UPListView;
import com.unionpay.utils.LocalStrings;

// 交易查询页面: the records of the SE card's application, read from the SE; opened from the SE card
// hub with "info" (UPSeAppDetail).
public class UPActivityTransRecords extends UPActivityTsmBase
{

    AbsPBOCManager.CardTransRecord[] transRecords;// 交易记录
    private TransRecordsAdapter recordAdapter; // 交易记录适配器
    /**
     * Set to 10006 when the record query fails; onLoaded reads it to decide whether to query
     * again.
     */
    private int pendingAction = -1; // 失败后待重试的请求，默认-1

    private void initTitleBar()
    {
        // 卡片详情对象
        UPSeAppDetail info =
                (UPSeAppDetail) getIntent().getSerializableExtra("info");
        // Reads the "info" extra each time it runs, so a retry uses the same AID.
        UPCardParam param =
                new UPCardParam();
        param.setAppAid(info.getAppAid());
        // The records are read from the SE application (10006).
        unbindCard(param);
    }

    // 请求后的成功返回
    @Override
    protected final void onRequestResult(
            TsmMessage msg,
            Object result)
    {
        super.onRequestResult(msg, result);
        switch (msg.getType())
        {
            default:
                return;
            case 15:
                dismissDialog();
                // 展示加载页面
                showLoadingIndicator();
                // 查询交易记录
                initTitleBar();
                return;
            case 10006: // 交易详情查询结果
                Bundle bundle = (Bundle) result;
                Parcelable[] read = bundle.getParcelableArray("msg");
                // A null array counts as empty, and each element is cast to CardTransRecord.
                // Example: three parcelables give a three-element array and a refreshed list,
                // while none give the no-data error view.
                transRecords = new AbsPBOCManager.CardTransRecord[read == null ? 0 : read.length];
                for (int i = 0; i < transRecords.length; i++)
                {
                    transRecords[i] = (AbsPBOCManager.CardTransRecord) read[i];
                }
                if (transRecords.length == 0)
                {
                    showLoadingError(
                            R.drawable.ic_response_fail, LocalStrings
                                    .getString("toast_no_trans_data")
                    );
                    return;
                }
                recordAdapter.notifyDataSetChanged();
                showContent();
        }

    }

    // 请求错误
    @Override
    protected final void onRequestError(
            TsmMessage msg,
            String respCode, String respMsg)
    {
        super.onRequestError(msg, respCode, respMsg);
        switch (msg.getType())
        {
            case 10006:
                pendingAction = 10006;
                showErrorView();
        }

    }

    // 重新加载
    @Override
    protected final void onLoaded()
    {
        super.onLoaded();
        showLoadingIndicator();
        // With pendingAction still -1 the loading indicator is shown and nothing is requested.
        switch (pendingAction)
        {
            default:
                return;
            case 10006:
                initTitleBar();
        }
    }

    // 页面名称
    @Override
    protected final String getPageName()
    {
        return "TSMTransRecordView";
    }

    // 创建Activity
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_tsm_trans_records);
        setTitleText((CharSequence) LocalStrings.getString("title_trans_records"));
        setLeftText((CharSequence) LocalStrings.getString("btn_back"));
        // 交易记录列表
        UPListView recordsListView =
                (UPListView) findViewById(R.id.list_trans_records);
        recordsListView.addBottomSpacer();
        // The adapter is created before any records exist; each 10006 result with records calls
        // notifyDataSetChanged on it.
        recordAdapter = new TransRecordsAdapter(this);
        recordsListView.setAdapter(recordAdapter);
    }

}
