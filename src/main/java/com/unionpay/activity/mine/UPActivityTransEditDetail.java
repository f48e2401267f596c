package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUpdateAccountReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPEnumUtils;

/**
 * Corrects a booked transaction: merchant name, address (typed or picked), remark and comment
 * are saved with account.trans.update.transAccount; the saved detail goes back in "trans.list".
 */
public class UPActivityTransEditDetail extends UPActivityBase {
    private UPAccountDetail accountDetail;
    private LinearLayout rowContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_edit_detail);
        setTitleText(LocalStrings.getString("title_trans_edit"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightButtonText(LocalStrings.getString("btn_save"));
        accountDetail = (UPAccountDetail) getIntent().getSerializableExtra("trans.list");
        rowContainer = (LinearLayout) findViewById(R.id.view_trans_rows);
        // With a listener, the editable text rows take input and the clicks on right buttons go to
        // EditDetailClickListener.
        UPActivityTransDetail.addRows(this, rowContainer, accountDetail, new EditDetailClickListener(this, (byte) 0));
    }

    private String textOf(UPEnumUtils.EditType type) {
        // Finds the row by the EditType tag that addRows set. The value comes back trimmed, so "
        // " is saved as "".
        return ((EditText) rowContainer.findViewWithTag(type).findViewById(R.id.tv_value)).getText().toString().trim();
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        // The typed values go into accountDetail itself, and that same object is handed back to
        // the caller once the save succeeds.
        accountDetail.setMchntName(textOf(UPEnumUtils.EditType.SHOP_NAME));
        accountDetail.setCommAddr(textOf(UPEnumUtils.EditType.TRANS_LOCATION));
        accountDetail.setRemark(textOf(UPEnumUtils.EditType.TRANS_REMARK));
        accountDetail.setComment(textOf(UPEnumUtils.EditType.TRANS_COMMENT));
        showProgressDialog(LocalStrings.getString("tip_processing"));
        // The parameters are read from accountDetail after the four setters above, so they carry
        // the edited values.
        UPUpdateAccountReqParam param = new UPUpdateAccountReqParam(dataEngine.getUserInfo().getChspUserID(),
                accountDetail.getRowKey(), accountDetail.getMchntCNAbbr(), accountDetail.getmCommAddr(),
                accountDetail.getLat(), accountDetail.getLon(), accountDetail.getComment(), accountDetail.getRemark(),
                accountDetail.getMccClass(), accountDetail);
        sendRequest(new UPID(115), new UPRequest<UPUpdateAccountReqParam>("account.trans.update.transAccount", param));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked address only replaces the text of the location row. It reaches the server
        // with the next save.
        if (requestCode == 112 && resultCode == RESULT_OK && data != null) {
            ((EditText) rowContainer.findViewWithTag(UPEnumUtils.EditType.TRANS_LOCATION).findViewById(R.id.tv_value))
                    .setText(data.getStringExtra("address"));
        }
    }

    @Override
    protected void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);
        if (id.getID() == 115) {
            // The progress dialog closes whatever the outcome.
            dismissDialogs();
            // On failure the page stays open with the typed values, and the message comes through
            // onNavigateByAction.
            if (sendRequestSync(id, result, UPRespParam.class) != null) {
                setResult(RESULT_OK, new Intent().putExtra("trans.list", accountDetail));
                finish();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "BookkeepingCorrectionView";
    }
}
