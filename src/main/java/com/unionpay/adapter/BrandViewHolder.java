/*
 * Holds one brand row's icon, name, city, delete and divider views so FavorBrandAdapter can skip
 * repeated findViewById lookups.
 */
package com.unionpay.adapter;

import android.widget.ImageView;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class BrandViewHolder
{

    UPUrlImageView iconView;
    UPTextView brandNameView;
    UPTextView cityNameView;
    ImageView deleteView;
    ImageView dividerView;
    final FavorBrandAdapter adapter;

    BrandViewHolder(FavorBrandAdapter favorbrandadapter)
    {
        adapter = favorbrandadapter;
    }
}
