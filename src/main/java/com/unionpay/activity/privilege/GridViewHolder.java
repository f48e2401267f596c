/*
 * Caches the icon, name and end-time views of one privilege grid cell, so recycled cells skip
 * findViewById.
 */
package com.unionpay.activity.privilege;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class GridViewHolder {
    UPUrlImageView icon;
    UPTextView name;
    UPTextView endTime;
}
