package com.unionpay.activity.hce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.ui.CardListAdapter;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.hce.HceCardCallback;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One cloud (HCE) card of this device, opened from the cloud card list with its card id as the
 * "token" extra (request 143): the card face, all its payments (newest first), "set as default" and
 * "delete". A change answers RESULT_OK so that the list is read again; a deleted card also carries
 * "deleted".
 */
public class UPActivityCardDetail extends UPActivityBase implements HceCardCallback {

    private static final int DIALOG_DELETE = 1;

    CPSPaymentCard card;
    private UPButton defaultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hce_card_detail);
        setTitleText(LocalStrings.getString("title_hce_card_detail"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        HceWalletManager wallet = HceWalletManager.getInstance();
        wallet.setAppContext(getApplicationContext());
        String token = getIntent().getStringExtra("token");
        card = wallet.getPaymentCardById(token);
        // A token that names no card on this device closes the screen. The return keeps the rest
        // of onCreate from using a null card.
        if (card == null) {
            showToastMessage(LocalStrings.getString("toast_hce_card_missing"));
            finish();
            return;
        }

        // the card face the list shows, without its detail arrow and activate row
        ViewGroup holder = (ViewGroup) findViewById(R.id.view_hce_card);
        View face = LayoutInflater.from(this).inflate(R.layout.card_detail, holder, false);
        holder.addView(face);
        List<CPSPaymentCard> one = new ArrayList<CPSPaymentCard>();
        one.add(card);
        // A one-card adapter is built only to draw the face the same way the list does.
        CardListAdapter adapter = new CardListAdapter(this, one);
        adapter.bindCardView(card, HceCardStore.getCardInfo(this, card.getCardId()), face);
        face.findViewById(R.id.img_card_info).setVisibility(View.GONE);
        face.findViewById(R.id.trans_lable).setVisibility(View.GONE);
        face.findViewById(R.id.deal_list_detail).setVisibility(View.GONE);
        face.findViewById(R.id.activate_button_ll).setVisibility(View.GONE);

        ((UPTextView) findViewById(R.id.tv_hce_trans_title)).setText(LocalStrings.getString("title_hce_trans"));
        showTransactions();

        defaultButton = (UPButton) findViewById(R.id.btn_hce_default);
        defaultButton.setText(LocalStrings.getString("btn_hce_set_default"));
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefault();
            }
        });
        UPButton deleteButton = (UPButton) findViewById(R.id.btn_hce_delete);
        deleteButton.setText(LocalStrings.getString("btn_hce_delete"));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(DIALOG_DELETE, LocalStrings.getString("tip_hce_delete"),
                        LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
            }
        });
        refreshDefault();
    }

    /** Every payment of the card, newest first, as time and amount rows. */
    private void showTransactions() {
        ListView list = (ListView) findViewById(R.id.list_hce_trans);
        UPTextView empty = (UPTextView) findViewById(R.id.tv_hce_trans_empty);
        empty.setText(LocalStrings.getString("text_hce_no_trans"));
        list.setEmptyView(empty);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        List<CPSPaymentTransaction> trans = card.getPaymentTransactions();
        // Dates use the default locale and time zone, for example "2024-01-05 08:30:00".
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DecimalFormat amount = new DecimalFormat("0.00");
        if (trans != null) {
            // Walks the card's list from its end, so the last payment in it is the top row.
            for (int i = trans.size() - 1; i >= 0; i--) {
                CPSPaymentTransaction t = trans.get(i);
                Map<String, String> row = new HashMap<String, String>();
                // A missing time or amount shows as empty text. An amount of 12.5 shows as
                // "￥12.50".
                row.put("item_deal_time", t.getPaymentDateTime() == null ? "" : time.format(t.getPaymentDateTime()));
                row.put("item_deal_amount", t.getPaymentAmount() == null ? "" : "￥" + amount.format(t.getPaymentAmount()));
                rows.add(row);
            }
        }
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.deal_detail_item,
                new String[] {"item_deal_time", "item_deal_amount"},
                new int[] {R.id.deal_time, R.id.detal_amount}));
    }

    private void refreshDefault() {
        boolean isDefault = card.isDefaultCard();
        // Enabled only for a card that is neither the default nor INACTIVATED. The label is only
        // ever switched to the default text here, never back.
        defaultButton.setEnabled(!isDefault && card.getState() != CPSPaymentCard.CardState.INACTIVATED);
        if (isDefault) {
            defaultButton.setText(LocalStrings.getString("text_hce_is_default"));
        }
    }

    final void setAsDefault() {
        if (HceWalletManager.getInstance().setDefaultCard(card)) {
            showToastMessage(LocalStrings.getString("toast_hce_default_set"));
            // OK makes the card list read the wallet again; a failure leaves the result as it was.
            setResult(RESULT_OK);
        } else {
            showToastMessage(LocalStrings.getString("toast_hce_default_failed"));
        }
        refreshDefault();
    }

    @Override
    public void onConfirmed(UPID id) {
        super.onConfirmed(id);
        if (DIALOG_DELETE == id.getID()) {
            showProgressDialog(LocalStrings.getString("tip_hce_deleting"));
            // The callback is set just before the revoke and cleared on each outcome and in
            // onDestroy, so the wallet never calls back into a finished screen.
            HceWalletManager.getInstance().setCardDeletedCallback(this);
            HceWalletManager.getInstance().revokeCard2(card.getCardId());
        }
    }

    /** The wallet's answer to the delete: the card is gone. */
    @Override
    public void onCardReady(CPSPaymentCard deleted) {
        HceWalletManager.getInstance().setCardDeletedCallback(null);
        dismissDialogs();
        // The card store is read again so the deleted card's record is not shown.
        HceCardStore.refresh();
        Intent data = new Intent();
        data.putExtra("deleted", true);
        // Answers with the same id that came in as "token", so the list knows which card went.
        data.putExtra("token", deleted.getCardId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onFailure(String errorMsg) {
        HceWalletManager.getInstance().setCardDeletedCallback(null);
        dismissDialogs();
        showToastMessage(errorMsg);
    }

    @Override
    protected void onDestroy() {
        HceWalletManager.getInstance().setCardDeletedCallback(null);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "HceCardDetailView";
    }
}
