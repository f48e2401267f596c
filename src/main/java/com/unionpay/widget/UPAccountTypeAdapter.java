/*
 * Fills one page of the type grid. It always reports 16 cells, shows the icon and name of each
 * loaded type, and shrinks cells past the loaded items to zero size. The constructor also stores
 * the shared data engine on the selector view, and getView uses it to turn icon names into URLs.
 */
package com.unionpay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAccountMccClasses;

/**
 * 消费类型适配器
 */
final class UPAccountTypeAdapter extends ArrayAdapter {

    final UPAccountTypeSelecterView selecterView;
    AbsListView.LayoutParams emptyParams;

    /**
     * 创建新实例
     * 
     * @param view 类型选择对象
     * @param context 上下文
     */
    public UPAccountTypeAdapter(UPAccountTypeSelecterView view, Context context) {
        super(context, R.layout.account_type_btn);
        selecterView = view;
        emptyParams = new AbsListView.LayoutParams(0, 0);
        view.dataEngine = UPDataEngine.getInstance(context);
    }

    private UPAccountMccClasses getAccountType(int position) {
        // Positions at or beyond the items actually added return null; getItem depends on this
        // because getCount is fixed at 16.
        if (position < super.getCount()) {
            return (UPAccountMccClasses) super.getItem(position);
        }
        return null;
    }

    @Override
    public final int getCount() {
        return 16;
    }

    @Override
    public final Object getItem(int position) {
        return getAccountType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View bview = null;
        if (convertView == null) {
            bview = LayoutInflater.from(getContext()).inflate(
                    R.layout.account_type_btn, null);
        } else {
            bview = convertView;
        }
        if (getAccountType(position) == null) {// 换页后无数据的位置不显示
            // Zero-size params make a cell without a type take no space, for example the last 12
            // cells of a page holding 4 types.
            bview.setLayoutParams(emptyParams);
        } else {
            UPUrlImageView image = (UPUrlImageView) bview
                    .findViewById(R.id.image);
            UPTextView text = (UPTextView) bview.findViewById(R.id.text);
            image.loadImage(
                    selecterView.dataEngine.getIconUrl(getAccountType(
                            position).getIcon()), R.drawable.default_image);
            text.setText(getAccountType(position).getName());
        }
        return bview;
    }

}
