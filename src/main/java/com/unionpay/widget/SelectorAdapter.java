/*
 * Supplies the rows of SelectorDialog's list from its items array, one row per SelectorItem. Row
 * views are built once per inflation, with their child views cached in a ViewHolder. Each bind
 * then sets the position tags, the radio drawable for the selected index, the texts and the icon.
 * Row clicks and radio checked changes both reach the dialog's clickListener, which can read the
 * row position from the view's tag.
 */
package com.unionpay.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.unionpay.R;

final class SelectorAdapter extends BaseAdapter {
    final SelectorDialog dialog;
    private LayoutInflater inflater;

    public SelectorAdapter(SelectorDialog dialog) {
        inflater = LayoutInflater.from(dialog.context);
        this.dialog = dialog;
    }

    public final int getCount() {
        return dialog.items.length;
    }

    public final Object getItem(int position) {
        return dialog.items[position];
    }

    public final long getItemId(int position) {
        // Every row reports ID 0; the position is kept in the view tags instead.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SelectorItem item = dialog.items[position];
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_selector_dialog, null);
            holder = new ViewHolder(dialog);
            holder.leftText = (UPTextView) convertView.findViewById(R.id.tv_select_left);
            holder.rightText = (UPTextView) convertView.findViewById(R.id.tv_select_right);
            // singleLine and showRadioButtons are read only when a row is inflated, so changing
            // them on the dialog later affects only rows created afterwards.
            if (!dialog.singleLine) {
                holder.leftText.setSingleLine(false);
                holder.rightText.setSingleLine(false);
            } else {
                holder.leftText.setSingleLine(true);
                holder.rightText.setSingleLine(true);
            }
            holder.radio = (RadioButton) convertView.findViewById(R.id.rb_select);

            holder.radio.setOnCheckedChangeListener(dialog.checkedListener);
            if (!dialog.showRadioButtons) {
                holder.radio.setVisibility(8);
            } else {
                holder.radio.setVisibility(0);
                ((RelativeLayout.LayoutParams) convertView.findViewById(R.id.view_label_container).getLayoutParams()).rightMargin = 0;
            }

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_select_icon);
            // The holder is stored under a keyed tag, so the plain tag stays free for the position
            // set below.
            convertView.setTag(R.layout.cell_selector_dialog, holder);
            convertView.setOnClickListener(dialog.clickListener);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.cell_selector_dialog);
        }

        // Position tags are reset on every bind because a recycled view can move to a different
        // position.
        convertView.setTag((Object) position);
        holder.radio.setTag(position);
        // Only the button drawable follows the selection; an item's own drawable IDs replace the
        // defaults when they are nonzero.
        if (position == dialog.selectedIndex) {
            holder.radio.setButtonDrawable(item.checkedRadioResId == 0 ? R.drawable.btn_radio_checked : item.checkedRadioResId);
        } else {
            holder.radio.setButtonDrawable(item.normalRadioResId == 0 ? R.drawable.btn_radio_normal : item.normalRadioResId);
        }

        holder.leftText.setText(item.leftText);
        if (TextUtils.isEmpty(item.rightText)) {
            holder.rightText.setVisibility(8);
        } else {
            holder.rightText.setVisibility(0);
            holder.rightText.setText(item.rightText);
        }

        // A drawable takes precedence over iconResId; with neither, the icon is hidden (8 is GONE,
        // 0 is VISIBLE).
        if (item.iconResId == 0 && item.iconDrawable == null) {
            holder.icon.setVisibility(8);
        } else if (item.iconDrawable != null) {
            // iconWidth 0 marks the shared size as not yet known; the first drawable icon fills
            // both fields from height_80, and later drawable icons are laid out at that size with
            // FIT_XY.
            if (dialog.iconWidth == 0) {
                dialog.iconWidth = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.height_80);
                dialog.iconHeight = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.height_80);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = dialog.iconWidth;
                    layoutParams.height = dialog.iconHeight;
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(dialog.iconWidth, dialog.iconHeight);
                }
                holder.icon.setLayoutParams(layoutParams);
                holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            holder.icon.setVisibility(0);
            holder.icon.setImageDrawable(item.iconDrawable);
        } else {
            holder.icon.setVisibility(0);
            holder.icon.setImageResource(item.iconResId);
        }
        return convertView;
    }
}
