/*
 * Stand-in for the pay plug-in SDK's card list listener: a card picked, the list opened or closed.
 */
package com.unionpay.mpaykit.upview.listview;

import android.view.View;

public interface CardListListener {

    void onItemSelected(int index);

    void onVisibilityChanged(View list);
}
