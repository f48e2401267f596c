package com.unionpay.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPAccountDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPAccountDetailRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPEnumUtils;
import com.unionpay.utils.UPUtils;

/**
 * One booked transaction: a row per UPEnumUtils.EditType, with comment, remark and correction
 * buttons. Opened with the detail in "trans.list", or with a push "rowKey" that is fetched first.
 */
public class UPActivityTransDetail extends UPActivityBase {
    long startTime;
    UPAccountDetail accountDetail;
    View pictureView;
    private LinearLayout rowContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_trans_detail);
        setTitleText(LocalStrings.getString("title_trans_detail"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        startTime = System.currentTimeMillis();
        rowContainer = (LinearLayout) findViewById(R.id.view_trans_rows);
        pictureView = findViewById(R.id.iv_draw);
        // One listener serves the picture and all three buttons. It tells them apart by the
        // clicked view.
        View.OnClickListener listener = new TransDetailClickListener(this, (byte) 0);
        pictureView.setOnClickListener(listener);
        findViewById(R.id.button_comment).setOnClickListener(listener);
        findViewById(R.id.button_remark).setOnClickListener(listener);
        findViewById(R.id.button_modify).setOnClickListener(listener);
        // A list hands the whole detail in "trans.list". A push carries only "rowKey", so the
        // detail is fetched first (request 66) behind a white loading view, and onRequestResult
        // shows it.
        accountDetail = (UPAccountDetail) getIntent().getSerializableExtra("trans.list");
        if (accountDetail == null) {
            showLoadingWithColor(getResources().getColor(R.color.white));
            UPAccountDetailReqParam param = new UPAccountDetailReqParam(getIntent().getStringExtra("rowKey"),
                    dataEngine.getUserInfo().getChspUserID(), 0);
            sendRequest(new UPID(66), new UPRequest<UPAccountDetailReqParam>("account.trans.detail.transAccount", param));
        } else {
            showDetail();
        }
    }

    private void showDetail() {
        addRows(this, rowContainer, accountDetail, null);
        // The picture button shows only when getShowDraw() equals SHOW_PIC.
        pictureView.setVisibility(UPAccountDetail.SHOW_PIC.equals(accountDetail.getShowDraw()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills parent with one label and value row per EditType. With an edit listener, the text rows
     * that can be edited take input and a row with a right button hands its clicks to the listener.
     */
    static void addRows(Activity activity, LinearLayout parent, UPAccountDetail detail, View.OnClickListener editListener) {
        // Rows are rebuilt from nothing, so calling this again after an edit replaces the rows
        // instead of adding a second set.
        parent.removeAllViews();
        for (UPEnumUtils.EditType type : UPEnumUtils.EditType.values()) {
            View row = View.inflate(activity, R.layout.cell_trans_row, null);
            // The EditType tag lets the edit screen find this row again with findViewWithTag.
            row.setTag(type);
            ((TextView) row.findViewById(R.id.tv_label)).setText(LocalStrings.getString(type.getLabel()));
            EditText value = (EditText) row.findViewById(R.id.tv_value);
            try {
                // Each type's key names a no-argument getter of UPAccountDetail that is called by
                // reflection. If a getter is renamed without its key, the row stays empty and the
                // exception is only printed.
                String text = (String) UPAccountDetail.class.getMethod(type.getKey()).invoke(detail);
                // the time comes as yyyyMMddHHmmss; shown as the footprint's detail shows its time
                value.setText(type != UPEnumUtils.EditType.TRANS_TIME ? text : UPUtils.formatDate(
                        LocalStrings.getString("label_yyyyMMddHHmmss"), LocalStrings.getString("label_yyyy-MM-dd HH:mm:ss"), text));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A max line count of 0 or less means a single line.
            value.setMaxLines(type.getMaxLine() > 0 ? type.getMaxLine() : 1);
            // Without a listener every row is read-only, which is how this screen and the edit
            // screen share these rows.
            value.setEnabled(editListener != null && type.canEdit() && type.getEditType() == UPEnumUtils.EditType.INPUT_TEXT);
            if (editListener != null && type.getRightBtnId() != 0) {
                ImageView right = (ImageView) row.findViewById(R.id.iv_right);
                right.setImageResource(type.getRightBtnId());
                right.setVisibility(View.VISIBLE);
                right.setTag(type);
                right.setOnClickListener(editListener);
            }
            parent.addView(row);
        }
    }

    final void openUrl(String url) {
        openWebPageAuto(url);
    }

    @Override
    protected void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);
        if (id.getID() == 66) {
            UPAccountDetailRespParam resp = sendRequestSync(id, result, UPAccountDetailRespParam.class);
            // A null answer has already gone to onNavigateByAction, and the loading view stays.
            if (resp != null) {
                accountDetail = resp.geTransData();
                showDetail();
                showContent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These results carry the changed detail in "trans.list". It replaces the shown one, and
        // RESULT_OK tells the opener that the entry changed.
        if ((requestCode == 111 || requestCode == 113) && resultCode == RESULT_OK && data != null) {
            accountDetail = (UPAccountDetail) data.getSerializableExtra("trans.list");
            showDetail();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected String getPageName() {
        return "BookkeepingDetailView";
    }
}
