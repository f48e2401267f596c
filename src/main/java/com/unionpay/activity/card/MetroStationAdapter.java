/*
 * Binds metro card transaction records to list rows. Each row shows a station name resolved
 * through a lookup table, an enter or exit label chosen from the amount, the amount, the balance
 * and a reformatted time. The records are read from the owning UPActivityMetro's stationRecords
 * array on every call, while the lookup table is held here and replaced through setStations.
 * Recycled rows are rebound through a MetroStationViewHolder kept in each row's tag.
 */
package com.unionpay.activity.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.tsm.data.UPStationDataListItem;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;

final class MetroStationAdapter extends BaseAdapter
{
    /**
     * Key/value pairs matched case-insensitively against a record's station id. While this is
     * null, every row shows the unknown-station label.
     */
    private UPStationDataListItem[] stationLookup;
    private LayoutInflater inflater;
    private Context context;
    final UPActivityMetro activity;

    public MetroStationAdapter(UPActivityMetro activitymetro, Context context)
    {
        super();
        activity = activitymetro;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the lookup array by reference. Rows already on screen keep their old station text
     * until they are bound again.
     */
    public final void setStations(UPStationDataListItem aupstationdatalistitem[])
    {
        stationLookup = aupstationdatalistitem;
    }

    /**
     * Reads the activity's array on each call, so the count follows whatever array the activity
     * holds now. A null array gives an empty list.
     */
    public final int getCount()
    {
        return activity.stationRecords == null ? 0 : activity.stationRecords.length;
    }

    public final Object getItem(int i)
    {
        return activity.stationRecords == null ? null : activity.stationRecords[i];
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        MetroStationViewHolder metrostationviewholder;
        String s;
        // A row is inflated and its five text views cached only when no recycled view is offered.
        // A recycled view must carry a holder from this adapter in its tag.
        if(view == null)
        {
            view = inflater.inflate(R.layout.cell_metro_station_record_item, null);
            metrostationviewholder = new MetroStationViewHolder(this);
            metrostationviewholder.stationView = (UPTextView)view.findViewById(R.id.text_station);
            metrostationviewholder.typeView = (UPTextView)view.findViewById(R.id.text_type);
            metrostationviewholder.amountView = (UPTextView)view.findViewById(R.id.text_trans_amount);
            metrostationviewholder.balanceView = (UPTextView)view.findViewById(R.id.text_trans_balance);
            metrostationviewholder.timeView = (UPTextView)view.findViewById(R.id.text_trans_time);
            view.setTag(metrostationviewholder);
        } else
        {
            metrostationviewholder = (MetroStationViewHolder)view.getTag();
        }
        // Station name from the lookup table, falling back to "unknown station"
        s = LocalStrings.getString("text_unknown_station");
        // Lookup runs only for a non-empty id and a non-null table. The scan stops at the first
        // case-insensitive key match, so with keys "ab" then "AB", only the first is used. A match
        // with an empty value also ends the scan and keeps the unknown label.
        String s1 = activity.stationRecords[i].getStationId();
        if(!TextUtils.isEmpty(s1))
        {
            if(stationLookup != null)
            {
                UPStationDataListItem aupstationdatalistitem[] = stationLookup;
                int j = aupstationdatalistitem.length;
                int k = 0;
                while(k < j) 
                {
                    UPStationDataListItem upstationdatalistitem = aupstationdatalistitem[k];
                    if(s1.equalsIgnoreCase(upstationdatalistitem.getKey()))
                    {
                        String s2 = upstationdatalistitem.getValue();
                        if(!TextUtils.isEmpty(s2))
                            s = s2;
                        break;
                    }
                    k++;
                }
            }
        }
        metrostationviewholder.stationView.setText(s);
        String s3 = activity.stationRecords[i].getTransAmount();
        // Only the exact text "0.00" selects the enter label and a fixed "0.00" amount. Any other
        // text, such as "0" or a null amount, takes the exit branch and is shown as given.
        if("0.00".equalsIgnoreCase(s3))
        {
            metrostationviewholder.typeView.setText(LocalStrings.getString("text_metro_enter"));
            metrostationviewholder.amountView.setText((new StringBuilder(String.valueOf(LocalStrings.getString("text_metro_trans_amount")))).append("0.00").append(LocalStrings.getString("unit_rmb")).toString());
        } else
        {
            metrostationviewholder.typeView.setText(LocalStrings.getString("text_metro_exit"));
            metrostationviewholder.amountView.setText((new StringBuilder(String.valueOf(LocalStrings.getString("text_metro_trans_amount")))).append(s3).append(LocalStrings.getString("unit_rmb")).toString());
        }
        metrostationviewholder.balanceView.setText((new StringBuilder(String.valueOf(LocalStrings.getString("text_metro_trans_balance")))).append(activity.stationRecords[i].getTransBalance()).append(LocalStrings.getString("unit_rmb")).toString());
        // The time is passed to UPUtils.formatDate with the compact fourteen-digit pattern and the
        // dashed, colon-separated pattern. Unlike the amount and balance, no currency unit is
        // appended.
        metrostationviewholder.timeView.setText((new StringBuilder(String.valueOf(LocalStrings.getString("text_metro_trans_time")))).append(UPUtils.formatDate("yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", activity.stationRecords[i].getTransTime())).toString());
        return view;
    }
}
