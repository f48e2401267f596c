package com.unionpay.activity.paypassword.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.card.UPActivityCardRules.BindCardType;
import com.unionpay.adapter.ExistCardAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPayQrCardInfo;
import com.unionpay.network.model.req.UPCardRulesReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardRulesRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user verify with one of the cards already bound ("card_infos") for the step named by
 * "type": the chosen card's rules form opens, or another card is checked instead.
 */
public class UPActivityChooseExistCard extends UPActivityBase {

    private ExistCardAdapter adapter;
    private BindCardType bindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_exist_card);
        setTitleText(LocalStrings.getString("title_verify_card"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        bindType = (BindCardType) getIntent().getSerializableExtra("type");

        adapter = new ExistCardAdapter(this);
        ArrayList<UPCardInfo> cards = new ArrayList<UPCardInfo>();
        // Cards come either as bound cards or as pay-code cards, which carry the same number and bank.
        for (Object item : (List<?>) getIntent().getSerializableExtra("card_infos")) {
            if (item instanceof UPPayQrCardInfo) {
                // Only the number and bank are copied. The other fields of the new UPCardInfo keep
                // their defaults.
                UPCardInfo card = new UPCardInfo();
                card.setPan(((UPPayQrCardInfo) item).getPan());
                card.setBank(((UPPayQrCardInfo) item).getBank());
                item = card;
            }
            cards.add((UPCardInfo) item);
        }
        adapter.addItems(cards);
        UPListView list = (UPListView) findViewById(R.id.list_exist_card);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition2(position);
            }
        });
        UPButton confirm = (UPButton) findViewById(R.id.btn_confirm);
        confirm.setText(LocalStrings.getString("btn_ok"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(LocalStrings.getString("tip_processing"));
                String pan = adapter.getItem(adapter.getSelectedPosition2()).getPan();
                // The rules are asked for the chosen card number under this step's bind type. The
                // answer arrives in onRequestResult.
                sendRequestById(41, new UPRequest<UPCardRulesReqParam>("card.pay.rules",
                        new UPCardRulesReqParam(pan, bindType.value())));
            }
        });
        UPTextView other = (UPTextView) findViewById(R.id.tv_other_card);
        other.setText(LocalStrings.getString("text_use_other_card"));
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UPActivityChooseExistCard.this, UPActivityCheckCard.class);
                intent.putExtra("type", bindType);
                // The other-card check and the rules form both use 108. onActivityResult ignores
                // the code either way.
                startActivityForResult(intent, 108);
            }
        });
    }

    @Override
    protected String getPageName() {
        return "ChooseExistCardView";
    }

    @Override
    protected void onRequestResult(UPID id, String resp) {
        super.onRequestResult(id, resp);
        dismissDialogs();
        // This page sends only one kind of request, so the answer is not checked by id.
        UPCardRulesRespParam rules = sendRequestSync(id, resp, UPCardRulesRespParam.class);
        if (rules != null) {
            Intent intent = new Intent(this, UPActivityCardRules.class);
            // Arrays.asList returns a Serializable list, so the cast holds.
            intent.putExtra("rules", (Serializable) Arrays.asList(rules.getRules()));
            intent.putExtra("type", bindType);
            intent.putExtra("cardType", rules.getCardType());
            intent.putExtra("cardSource", 2);
            startActivityForResult(intent, 108);
        }
    }

    @Override
    protected void onNavigateByAction(UPID id, String code, String message) {
        dismissDialogs();
        super.onNavigateByAction(id, code, message);
    }

    /** A verified card ends this step for the caller too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either started page finishes this one with RESULT_OK. Any other result
        // leaves the user here to choose again.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
