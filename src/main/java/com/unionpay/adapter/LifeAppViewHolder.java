/*
 * Caches a life-app cell's icon, badge and name views in the cell's tag.
 */
package com.unionpay.adapter;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class LifeAppViewHolder {
    
    UPUrlImageView iconView;

    UPUrlImageView badgeView;

    UPTextView nameView;
}
