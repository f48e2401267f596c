package com.unionpay.activity.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPCreditHeader;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPCardInfoItem;

import java.util.ArrayList;

/**
 * The rows of the cards tab: the bound cards, the TSM applets and the chip card once it is read.
 * Credit cards carry their bill header. With no card at all, a demo card shows what a card row is.
 */
final class CardListAdapter extends BaseAdapter {

    UPCreditHeader[] creditHeaders;
    private final UPActivityCards cards;
    private final ArrayList<UPCardInfoBase> rows = new ArrayList<UPCardInfoBase>();
    private final UPCardInfo demoCard = new UPCardInfo();

    CardListAdapter(UPActivityCards activity) {
        cards = activity;
        demoCard.setIsDemo(true);
        demoCard.setBank(LocalStrings.getString("label_demo_card_bank"));
        demoCard.setCardType(LocalStrings.getString("label_demo_card_type"));
        demoCard.setPan(LocalStrings.getString("label_demo_card_pan"));
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt from scratch on every notify, in this order: bound cards, TSM applets,
        // then the chip card only when iccardState is 1. The demo card appears only when all three
        // are empty.
        rows.clear();
        for (UPCardInfo card : cards.cardList) {
            // Cleared first so a card whose bill header is gone drops the old one. If several
            // headers share a PAN, the last one wins.
            card.setExtraData(null);
            for (int i = 0; creditHeaders != null && i < creditHeaders.length; i++) {
                if (TextUtils.equals(card.getPan(), creditHeaders[i].getCardNum())) {
                    card.setExtraData(creditHeaders[i]);
                }
            }
            rows.add(card);
        }
        rows.addAll(cards.tsmCardList);
        if (1 == cards.iccardState) {
            rows.add(cards.dataEngine.getIccardInfo());
        }
        if (rows.isEmpty()) {
            rows.add(demoCard);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows are rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UPCardInfoItem item = convertView instanceof UPCardInfoItem ? (UPCardInfoItem) convertView
                : new UPCardInfoItem(cards);
        UPCardInfoBase card = rows.get(position);
        boolean showName = cards.dataEngine.getUserInfo() != null && cards.dataEngine.getUserInfo().isAuth();
        // The default TSM card is marked by comparing its AID with the default one.
        item.bind(card, cards.defaultCardAid, showName);
        return item;
    }
}
