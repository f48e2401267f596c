/*
 * Lists brands with icon, name and city, and has an edit mode that shows a delete button on each
 * row. A BrandViewHolder stored in each row's tag avoids repeated view lookups when the row is
 * reused. The delete button carries its row position for the listener passed to setDeleteListener.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPBrandInfo;
import com.unionpay.network.model.UPBrandPicInfo;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class FavorBrandAdapter extends BaseDataAdapter<UPBrandInfo>
{
    private boolean editMode;
    private android.view.View.OnClickListener deleteListener;

    public FavorBrandAdapter(Context context)
    {
        super(context, R.layout.cell_favor_brand_item, (byte) 0);
    }

    public final void setDeleteListener(android.view.View.OnClickListener onclicklistener)
    {
        deleteListener = onclicklistener;
    }

    public final void setEditMode(boolean flag)
    {
        // Redraws only when the mode actually changes, so repeated calls with the same value do
        // nothing.
        if(editMode != flag)
        {
            editMode = flag;
            notifyDataSetChanged();
        }
    }

    public final boolean isEditMode()
    {
        return editMode;
    }

    public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(pos, view, viewgroup);
        BrandViewHolder holder = (BrandViewHolder)view1.getTag();
        // First bind of a newly inflated row: its views are looked up once and the holder is
        // stored in the tag for later binds.
        if(holder == null)
        {
            holder = new BrandViewHolder(this);
            holder.iconView = (UPUrlImageView)view1.findViewById(R.id.iv_brand_icon);
            holder.brandNameView = (UPTextView)view1.findViewById(R.id.tv_brand_name);
            holder.cityNameView = (UPTextView)view1.findViewById(R.id.tv_city_name);
            holder.deleteView = (ImageView)view1.findViewById(R.id.iv_delete);
            holder.dividerView = (ImageView)view1.findViewById(R.id.iv_divider);
            view1.setTag(holder);
        }
        UPBrandInfo upbrandinfo = (UPBrandInfo)getItem(pos);
        String s = "";
        UPBrandPicInfo aupbrandpicinfo[] = upbrandinfo.getBrandPicList();
        // Only the first picture is used. Its path goes through checkAdditionalUrl and is appended
        // to walletServerUrl; otherwise an empty URL is passed.
        if(aupbrandpicinfo != null && aupbrandpicinfo.length > 0)
        {
            String s1 = UPUtils.checkAdditionalUrl(aupbrandpicinfo[0].getBrandPicPath());
            s = (new StringBuilder()).append(AppConfig.walletServerUrl).append(s1).toString();
        }
        holder.iconView.loadImage(s, R.drawable.ic_image_loading);
        holder.brandNameView.setText(upbrandinfo.getBrandName());
        holder.cityNameView.setText(upbrandinfo.getCityName());
        if(editMode)
            holder.deleteView.setVisibility(View.VISIBLE);
        else
            holder.deleteView.setVisibility(View.GONE);
        // When no listener is set, the tag and click listener are skipped, so tapping the delete
        // view does nothing.
        if(deleteListener != null)
        {
            holder.deleteView.setTag(Integer.valueOf(pos));
            holder.deleteView.setOnClickListener(deleteListener);
        }
        return view1;
    }

}
