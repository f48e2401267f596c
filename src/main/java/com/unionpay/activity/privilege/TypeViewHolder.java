/*
 * Caches the icon and name views of one category cell, so recycled cells skip findViewById.
 */
package com.unionpay.activity.privilege;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class TypeViewHolder {
    UPUrlImageView icon;
    UPTextView name;
}
