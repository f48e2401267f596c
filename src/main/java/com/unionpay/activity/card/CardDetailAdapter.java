/*
 * Backs the card-detail secondary menu. refreshItems keeps, in their original order, the entries
 * of UPActivityCardDetail.secondaryMenuItems whose CardFunction is not hidden. getView fills each
 * row through the activity's fillMenuItemView. Until refreshItems runs, the adapter reports zero
 * items.
 */
package com.unionpay.activity.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;

import java.util.ArrayList;
import java.util.HashMap;

final class CardDetailAdapter extends BaseAdapter {

    private ArrayList<CardDetailItem> visibleItems = new ArrayList<CardDetailItem>();
    private ArrayList<CardFunction> hiddenTypes;
    private HashMap<CardFunction, Object> extras;

    final UPActivityCardDetail detail;

    CardDetailAdapter(UPActivityCardDetail activity) {
        detail = activity;
    };

    /**
     * hiddenTypes must be non-null because contains is called on it; extraInfo may be null. This
     * method does not call notifyDataSetChanged, so a shown list needs that call separately.
     */
    public void refreshItems(ArrayList<CardFunction> types,
            HashMap<CardFunction, Object> extraInfo) {
        hiddenTypes = types;
        extras = extraInfo;
        visibleItems.clear();
        for (CardDetailItem item : UPActivityCardDetail.secondaryMenuItems) {
            if (!hiddenTypes.contains(item.type))
                visibleItems.add(item);
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(detail,
                    R.layout.cell_card_detail_item, null);
        }
        CardDetailItem item = (CardDetailItem)getItem(position);
        if (item != null) {
            detail.fillMenuItemView(convertView, item.iconRes, item.label);
            View view = convertView.findViewById(R.id.iv_detail_divide);
            // Positions are grouped in threes, and the divider is hidden for every position in the
            // last group. With 7 items, (7-1)/3 = 2, so position 6 (6/3 = 2) hides it and position
            // 5 (5/3 = 1) shows it. With 6 items, positions 3 to 5 all hide it.
            if (position / 3 >= (getCount() - 1) / 3) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // The extra value goes into a tag keyed by the layout id, so it can sit beside the
            // plain tag set below, which holds the item's CardFunction.
            if (extras != null) {
                Object code = extras.get(item.type);
                if (code != null)
                    convertView.setTag(R.layout.cell_card_detail_item, code);
            }

            if (!detail.cardInfo.isDemo()) {
                convertView.setOnClickListener(detail.menuClickListener);
            }
            convertView.setEnabled(true);
            convertView.setTag(item.type);
        }

        return convertView;
    }
}
