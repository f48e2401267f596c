package com.unionpay.activity.hce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.ui.CardListAdapter;
import com.unionpay.ui.CardSelectionListener;
import com.unionpay.ui.UPCardView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud (HCE) cards of this device. From a card detail it only runs the step asked for (add a
 * card from its rules, or activate one) and answers 119 when the card is ready, 118 when it still
 * needs activating. The cards stand as a stack with the default card last; a card dragged into or
 * out of the last place makes the card last there the default, when it is active.
 */
public class UPActivityCards extends UPActivityBase implements CardSelectionListener {

    private CardListAdapter adapter;
    private UPCardView cardView;
    private UPTextView empty;
    private boolean fromDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hce_cards);
        setTitleText(LocalStrings.getString("title_hce_cards"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightImage(getResources().getDrawable(R.drawable.right_btn_add));
        HceWalletManager.getInstance().setAppContext(getApplicationContext());
        // brings the HCE client up (registered with the provisioning server) if it is not yet
        HceWalletManager.updateState();
        cardView = (UPCardView) findViewById(R.id.list_hce_cards);
        adapter = new CardListAdapter(this, new ArrayList<CPSPaymentCard>());
        cardView.setAdapter(adapter);
        cardView.setDragCallback(this);
        empty = (UPTextView) findViewById(R.id.tv_hce_empty);
        empty.setText(LocalStrings.getString("text_hce_no_card"));
        refreshCards();

        Intent intent = getIntent();
        // When set, this screen only runs the step asked for and finishes after its result.
        fromDetail = intent.getBooleanExtra("keyEntryFromDetail", false);
        if (intent.getBooleanExtra("keyEntryAddCardFromDetail", false)) {
            Intent verify = new Intent(this, UPActivityAddNewCardVerify.class);
            verify.putExtra("rules", intent.getSerializableExtra("value"));
            // Request 140 takes the rules that came under "value".
            startActivityForResult(verify, 140);
        } else if (intent.getBooleanExtra("keyEntryActivateCardFromDetail", false)) {
            Intent activate = new Intent(this, UPActivityActivateCard.class);
            activate.putExtra("activeCardId", intent.getStringExtra("token"));
            // Request 142 takes the card id that came as "token".
            startActivityForResult(activate, 142);
        }
    }

    private void refreshCards() {
        // The adapter's own list is edited in place, so it shows the new order after
        // notifyDataSetChanged.
        List<CPSPaymentCard> cards = adapter.getCards();
        cards.clear();
        // The default card is held back and appended, so it is always last in the stack. If two
        // cards reported default, the last one seen would be kept.
        CPSPaymentCard defaultCard = null;
        for (CPSPaymentCard card : HceWalletManager.getInstance().getCpClient().getPaymentCards()) {
            if (card.isDefaultCard()) {
                defaultCard = card;
            } else {
                cards.add(card);
            }
        }
        if (defaultCard != null) {
            cards.add(defaultCard);
        }
        adapter.notifyDataSetChanged();
        // a card view kept from before shows the card's record (its bank), state and payments of now
        for (CPSPaymentCard card : cards) {
            adapter.bindCardView(card, HceCardStore.getCardInfo(this, card.getCardId()), cardView.getViewForCard(card));
            adapter.bindTransactions(card, cardView.getViewForCard(card));
        }
        empty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isCardSelectable(CPSPaymentCard card) {
        return card.getState() != CPSPaymentCard.CardState.INACTIVATED;
    }

    /** A drag has ended: the card last in the stack is the default one. */
    @Override
    public void onScanPhoto() {
        List<CPSPaymentCard> cards = adapter.getCards();
        CPSPaymentCard last = cards.isEmpty() ? null : cards.get(cards.size() - 1);
        // An empty stack, a card already default, or an INACTIVATED card changes nothing. The
        // stack is not read again here; the next resume reads it.
        if (last != null && !last.isDefaultCard() && isCardSelectable(last)) {
            HceWalletManager.getInstance().setDefaultCard(last);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a changed default or state from another screen shows up.
        refreshCards();
    }

    @Override
    protected String getPageName() {
        return "HceCardsView";
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        startActivityForResult(new Intent(this, UPActivityAddNewCard.class), 140);
    }

    /**
     * 140 is an added card, 142 an activation and 143 a card detail: the list is read again. A card
     * added from a detail that is not yet active answers 118, any other success 119.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshCards();
        if (fromDetail) {
            if (RESULT_OK == resultCode) {
                // Only an added card is looked up, which needs the result to carry its "token".
                // Every other OK answers 119.
                CPSPaymentCard card = 140 == requestCode ? HceWalletManager.getInstance()
                        .getPaymentCardById(data.getStringExtra("token")) : null;
                setResult(card != null && card.getState() == CPSPaymentCard.CardState.INACTIVATED ? 118 : 119);
            }
            // Finishes after any result; a cancel leaves the result as RESULT_CANCELED.
            finish();
        }
    }
}
