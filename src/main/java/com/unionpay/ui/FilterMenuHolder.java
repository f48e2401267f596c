package com.unionpay.ui;

import com.unionpay.widget.UPTextView;

/**
 * Holder for filter menu item
 */
final class FilterMenuHolder {
    /**
     * Title view cached per row via the tag.
     */
    UPTextView nameView;
}
