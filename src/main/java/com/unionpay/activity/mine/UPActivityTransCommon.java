package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUpdateAccountReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;

/**
 * Writes the remark (type 1) or the comment (type 2) of a booked transaction and saves it with
 * account.trans.update.transAccount; the saved detail goes back in "trans.list".
 */
public class UPActivityTransCommon extends UPActivityBase {
    private UPAccountDetail accountDetail;
    private boolean remark;
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_common);
        accountDetail = (UPAccountDetail) getIntent().getSerializableExtra("trans.list");
        // A missing "type" counts as a remark; any value other than 1 means comment.
        remark = getIntent().getIntExtra("type", 1) == 1;
        setTitleText(LocalStrings.getString(remark ? "remark" : "comment_label"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightButtonText(LocalStrings.getString("btn_save"));
        textInput = (EditText) findViewById(R.id.et_common);
        textInput.setText(remark ? accountDetail.getRemark() : accountDetail.getComment());
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        String text = textInput.getText().toString().trim();
        if (remark) {
            // The detail is changed before sending. If the save fails, the change stays on this
            // object but is not handed back.
            accountDetail.setRemark(text);
        } else {
            accountDetail.setComment(text);
        }
        showProgressDialog(LocalStrings.getString("tip_processing"));
        // Both comment and remark are sent, so the field not being edited goes back with its
        // current value.
        UPUpdateAccountReqParam param = new UPUpdateAccountReqParam(dataEngine.getUserInfo().getChspUserID(),
                accountDetail.getRowKey(), accountDetail.getMchntCNAbbr(), accountDetail.getmCommAddr(),
                accountDetail.getLat(), accountDetail.getLon(), accountDetail.getComment(), accountDetail.getRemark(),
                accountDetail.getMccClass(), accountDetail);
        sendRequest(new UPID(115), new UPRequest<UPUpdateAccountReqParam>("account.trans.update.transAccount", param));
    }

    @Override
    protected void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);
        if (id.getID() == 115) {
            // The progress dialog closes whatever the reply. On failure the page stays open for
            // another try.
            dismissDialogs();
            if (sendRequestSync(id, result, UPRespParam.class) != null) {
                // The caller receives the edited detail only after the server accepted it.
                setResult(RESULT_OK, new Intent().putExtra("trans.list", accountDetail));
                finish();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "BookkeepingCommentView";
    }
}
