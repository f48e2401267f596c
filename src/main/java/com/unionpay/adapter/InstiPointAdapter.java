/*
 * Binds each institution entry to a point-list row whose inflation and recycling come from the
 * parent adapter's getView. Each row shows the institution name plus either a progress bar, while
 * the point value is pending, or the formatted point text; the two views are toggled together so
 * exactly one of them is visible.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.unionpay.R;
import com.unionpay.network.model.UPInstiInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

public final class InstiPointAdapter extends BaseDataAdapter<UPInstiInfo>
{
    public InstiPointAdapter(Context context)
    {
        super(context, R.layout.my_point_list_item);
    }
    
    @Override
    public final View getView(int position, View contentView, ViewGroup parent)
    {
        // The row comes from the parent getView, built from the layout passed to the constructor,
        // so the id lookups below find the name, point and progress views.
        contentView = super.getView(position, contentView, parent);
        
        UPInstiInfo insti = getItem(position);
        
        UPTextView name = (UPTextView)contentView.findViewById(R.id.nameTextView);
        UPTextView point = (UPTextView)contentView.findViewById(R.id.instiAtTextView);
        ProgressBar progressbar = (ProgressBar)contentView.findViewById(R.id.progressbar);
        
        name.setText(insti.getAccessInstiNm());
        
        if (insti.isProgressVisible())
        {
            progressbar.setVisibility(View.VISIBLE);
            point.setVisibility(View.GONE);
        }
        else
        {
            progressbar.setVisibility(View.GONE);
            point.setVisibility(View.VISIBLE);
            
            String pointValue = insti.getInstiPointAt();
            // A null or empty point value clears the text.
            if(!TextUtils.isEmpty(pointValue))
            {
                // The value is inserted into the localized "points" format string through
                // String.format.
                point.setText(String.format(LocalStrings.getString("points"), pointValue));
            }
            else
            {
                point.setText("");
            }
        }
        
        return contentView;
    }
}
