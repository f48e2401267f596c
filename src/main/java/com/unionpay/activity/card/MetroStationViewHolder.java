/*
 * Caches the five text views of one metro record row, so MetroStationAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.unionpay.activity.card;

import com.unionpay.widget.UPTextView;

final class MetroStationViewHolder
{

    UPTextView amountView;
    UPTextView balanceView;
    UPTextView stationView;
    UPTextView timeView;
    UPTextView typeView;
    final MetroStationAdapter adapter;

    MetroStationViewHolder(MetroStationAdapter metrostationadapter)
    {
        super();
        adapter = metrostationadapter;
    }
}
