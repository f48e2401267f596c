/*
 * Renders UPActivityPointSetting's items array as radio-style rows with a title, an optional
 * subtitle and an optional icon. getView reads several activity flags to decide line wrapping,
 * radio visibility and which row is checked. It also writes back to the activity: the checked
 * row's value and extra become levelCode and instiCode, and icon dimensions are cached in tabIndex
 * and pageSize. The checked row comes from each item's selectedFlag when noSelection is set, and
 * from selectedIndex otherwise.
 */
package com.unionpay.activity.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.widget.UPTextView;

final class PointSettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final UPActivityPointSetting activity;

    public PointSettingAdapter(UPActivityPointSetting activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return this.activity.items.length;
    }

    @Override
    public final Object getItem(int i) {
        return this.activity.items[i];
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        int buttonRes = 0;
        // Default radio drawables, replaced by an item's own checked or unchecked resource when
        // that id is non-zero.
        int normalRes = R.drawable.btn_radio_normal;
        int checkedRes = R.drawable.btn_radio_checked;
        PointSettingItem pointSettingItem = this.activity.items[i];
        PointSettingHolder pointSettingHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.cell_pointsetting_listview, null);
            PointSettingHolder newHolder = new PointSettingHolder(this.activity);
            newHolder.titleText = (UPTextView) view.findViewById(R.id.tv_select_left);
            newHolder.subtitleText = (UPTextView) view.findViewById(R.id.tv_select_right);
            // Line wrapping and radio visibility are set only when a row is inflated; recycled
            // rows keep the settings from that time.
            if (!this.activity.showFooter) {
                newHolder.titleText.setSingleLine(false);
                newHolder.subtitleText.setSingleLine(false);
            } else {
                newHolder.titleText.setSingleLine(true);
                newHolder.subtitleText.setSingleLine(true);
            }
            newHolder.radioButton = (RadioButton) view.findViewById(R.id.rb_select);
            // When submitted, the radio is shown and the label container's right margin is
            // cleared.
            if (this.activity.submitted) {
                newHolder.radioButton.setVisibility(0);
                ((RelativeLayout.LayoutParams) view.findViewById(R.id.view_label_container).getLayoutParams()).rightMargin = 0;
            } else {
                newHolder.radioButton.setVisibility(8);
            }
            newHolder.iconView = (ImageView) view.findViewById(R.id.iv_select_icon);
            // The holder goes under a keyed tag because the plain tag is overwritten with the row
            // position on every bind.
            view.setTag(R.layout.cell_selector_dialog, newHolder);
            pointSettingHolder = newHolder;
        } else {
            pointSettingHolder = (PointSettingHolder) view.getTag(R.layout.cell_selector_dialog);
        }
        view.setTag(Integer.valueOf(i));
        if (this.activity.noSelection) {
            // With noSelection, every row whose selectedFlag is "1" is drawn checked and writes
            // its value and extra to the activity, so the last such row bound wins.
            if ("1".equals(pointSettingItem.selectedFlag)) {
                RadioButton radioButton = pointSettingHolder.radioButton;
                if (pointSettingItem.checkedResId == 0) {
                    buttonRes = R.drawable.btn_radio_checked;
                } else {
                    buttonRes = pointSettingItem.checkedResId;
                }
                radioButton.setButtonDrawable(buttonRes);
                this.activity.levelCode = pointSettingItem.value;
                this.activity.instiCode = pointSettingItem.extra;
            } else {
                RadioButton radioButton = pointSettingHolder.radioButton;
                if (pointSettingItem.uncheckedResId != 0) {
                    normalRes = pointSettingItem.uncheckedResId;
                }
                radioButton.setButtonDrawable(normalRes);
            }
        } else if (i == this.activity.selectedIndex) {
            // Otherwise only the row at selectedIndex is drawn checked and records its codes.
            RadioButton radioButton = pointSettingHolder.radioButton;
            if (pointSettingItem.checkedResId != 0) {
                checkedRes = pointSettingItem.checkedResId;
            }
            radioButton.setButtonDrawable(checkedRes);
            this.activity.levelCode = pointSettingItem.value;
            this.activity.instiCode = pointSettingItem.extra;
        } else {
            RadioButton radioButton = pointSettingHolder.radioButton;
            if (pointSettingItem.uncheckedResId != 0) {
                normalRes = pointSettingItem.uncheckedResId;
            }
            radioButton.setButtonDrawable(normalRes);
        }
        pointSettingHolder.titleText.setText(pointSettingItem.title);
        // An empty or null subtitle hides its view; a non-empty one is made visible again, which
        // recycled rows need.
        if (TextUtils.isEmpty(pointSettingItem.subtitle)) {
            pointSettingHolder.subtitleText.setVisibility(8);
        } else {
            pointSettingHolder.subtitleText.setVisibility(0);
            pointSettingHolder.subtitleText.setText(pointSettingItem.subtitle);
        }
        // The icon view is hidden only when the item has neither a drawable nor a resource id; a
        // drawable takes precedence over the resource id.
        if (pointSettingItem.iconResId == 0 && pointSettingItem.icon == null) {
            pointSettingHolder.iconView.setVisibility(8);
        } else if (pointSettingItem.icon != null) {
            // tabIndex serves as the icon width and pageSize as its height. While tabIndex is 0,
            // both are set from the height_80 dimension and this row's icon keeps its current
            // layout; later rows size the icon to those values and stretch it with FIT_XY.
            if (this.activity.tabIndex == 0) {
                this.activity.tabIndex = this.activity.getActivity().getResources().getDimensionPixelSize(R.dimen.height_80);
                this.activity.pageSize = this.activity.getActivity().getResources().getDimensionPixelSize(R.dimen.height_80);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointSettingHolder.iconView.getLayoutParams();
                // An icon view without layout params gets new RelativeLayout params of that size.
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(this.activity.tabIndex, this.activity.pageSize);
                } else {
                    layoutParams.width = this.activity.tabIndex;
                    layoutParams.height = this.activity.pageSize;
                }
                pointSettingHolder.iconView.setLayoutParams(layoutParams);
                pointSettingHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            pointSettingHolder.iconView.setVisibility(0);
            pointSettingHolder.iconView.setImageDrawable(pointSettingItem.icon);
        } else {
            pointSettingHolder.iconView.setVisibility(0);
            pointSettingHolder.iconView.setImageResource(pointSettingItem.iconResId);
        }
        return view;
    }
}
