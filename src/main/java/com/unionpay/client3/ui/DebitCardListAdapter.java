package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.client3.personalcenter.UPActivityMyCard$MyCardData;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;

/** The user's debit cards, each row tagged with its number, and an "add card" row at the end. */
public class DebitCardListAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    private UPActivityMyCard$MyCardData[] cards = new UPActivityMyCard$MyCardData[0];

    public DebitCardListAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setData(UPActivityMyCard$MyCardData[] cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // One extra row for "add card", so an empty card list still shows it.
        return cards.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add row has no item and gives null.
        return position < cards.length ? cards[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep a card row from being recycled as the add row, and the add row from
        // being reused for a card.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < cards.length ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last position is the add row; only its button gets the shared listener.
        if (position == cards.length) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.up_debit_card_add, parent, false);
            view.findViewById(R.id.up_my_card_add_card_btn).setOnClickListener(listener);
            return view;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_debit_card_item, parent, false);
        UPActivityMyCard$MyCardData card = cards[position];
        ((UPTextView) view.findViewById(R.id.debit_card_bank)).setText(card.getBank());
        ((UPTextView) view.findViewById(R.id.debit_card_pan)).setText(UPUtils.getFormatCardNum(card.getPan()));
        // Card rows carry their PAN as tag, so the shared listener can tell which card was tapped.
        view.setTag(card.getPan());
        view.setOnClickListener(listener);
        return view;
    }
}
