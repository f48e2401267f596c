package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardRules.BindCardType;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCardAuthenticationReqParam;
import com.unionpay.network.model.req.UPCardRulesReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardAuthAddRespParam;
import com.unionpay.network.model.resp.UPCardRulesRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemTextInput;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Real-name authentication with a card ("pan"): the holder's name and ID number are checked with
 * the card (card.auth.add), then the card's rules form for the bind type ("type") opens.
 */
public class UPActivityCardAuth extends UPActivityBase {

    private String pan;
    private BindCardType bindType;
    private UPItemTextInput nameItem;
    private UPItemID idItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSecureFlag();
        setContentView(R.layout.activity_card_auth);
        setTitleText(LocalStrings.getString("auth_activity_title"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        pan = getIntent().getStringExtra("pan");
        // This extra must be present, since the rules request reads its value after
        // authentication.
        bindType = (BindCardType) getIntent().getSerializableExtra("type");
        nameItem = (UPItemTextInput) findViewById(R.id.item_auth_name);
        idItem = (UPItemID) findViewById(R.id.item_auth_id);
        UPButton submit = (UPButton) findViewById(R.id.btn_submit);
        submit.setText(LocalStrings.getString("btn_submit"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up across both requests (125, then 41) and is closed when the
                // rules arrive or a request fails.
                showProgressDialog(LocalStrings.getString("tip_processing"));
                sendRequestById(125, new UPRequest<UPCardAuthenticationReqParam>("card.auth.add",
                        new UPCardAuthenticationReqParam(pan, idItem.getInputText(), nameItem.getInputText())));
            }
        });
    }

    @Override
    protected void onRequestResult(UPID id, String resp) {
        super.onRequestResult(id, resp);
        switch (id.getID()) {
        case 125:
            // Only a successful authentication sends the rules request for the same card and bind
            // type.
            if (sendRequestSync(id, resp, UPCardAuthAddRespParam.class) != null) {
                sendRequestById(41, new UPRequest<UPCardRulesReqParam>("card.pay.rules",
                        new UPCardRulesReqParam(pan, bindType.value())));
            }
            break;
        case 41:
            // Dismissed before parsing, so the dialog closes even when the rules response is null.
            dismissDialogs();
            UPCardRulesRespParam rules = sendRequestSync(id, resp, UPCardRulesRespParam.class);
            if (rules != null) {
                Intent intent = new Intent(this, UPActivityCardRules.class);
                // The cast holds because the list Arrays.asList returns is Serializable.
                intent.putExtra("rules", (Serializable) Arrays.asList(rules.getRules()));
                intent.putExtra("type", bindType);
                intent.putExtra("cardType", rules.getCardType());
                // The card source is passed on unchanged, 0 when the caller gave none.
                intent.putExtra("cardSource", getIntent().getIntExtra("cardSource", 0));
                startActivityForResult(intent, 108);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onNavigateByAction(UPID id, String code, String message) {
        // A request that ends in a navigation action must not leave the progress dialog on screen.
        dismissDialogs();
        super.onNavigateByAction(id, code, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this screen with OK; a cancelled rules screen leaves it open for
        // another try.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "CardAuthView";
    }
}
