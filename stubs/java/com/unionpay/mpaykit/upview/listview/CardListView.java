/*
 * Stand-in for the pay plug-in SDK's card list: the chosen card of the order's cards (masked
 * number) and, on a tap, the list of them; picking one tells the listener and closes the list.
 */
package com.unionpay.mpaykit.upview.listview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mpaykit.uputils.PayData;

public class CardListView extends LinearLayout {
    private final PayData data;
    private final CardListListener listener;
    private final TextView chosen;
    private final LinearLayout list;
    private int selection;

    public CardListView(Context context, PayData data, CardListListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.data = data;
        this.listener = listener;
        chosen = new TextView(context);
        chosen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(list.getVisibility() != VISIBLE);
            }
        });
        addView(chosen);
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        list.setVisibility(GONE);
        addView(list);
        refresh();
    }

    public void setSelection(int index) {
        selection = index;
        refresh();
    }

    public void refresh() {
        list.removeAllViews();
        for (int i = 0; i < data.cards.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(data.cards.get(i).getMaskedNumber());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(index);
                    showList(false);
                }
            });
            list.addView(row);
        }
        chosen.setText(data.cards.get(selection).getMaskedNumber());
    }

    private void showList(boolean show) {
        list.setVisibility(show ? VISIBLE : GONE);
        listener.onVisibilityChanged(list);
    }
}
