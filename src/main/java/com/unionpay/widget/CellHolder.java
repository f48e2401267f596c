/*
 * Package-private holder bundling a view, its parent, a tag object and a selection flag; other
 * classes can create it only through the byte constructor.
 */
package com.unionpay.widget;

import android.view.View;
import android.view.ViewGroup;

final class CellHolder {

    public View view;
    public ViewGroup parent;
    public Object tag;
    public boolean selected;

    private CellHolder() {
    }

    CellHolder(byte b) {
        this();
    }

}
