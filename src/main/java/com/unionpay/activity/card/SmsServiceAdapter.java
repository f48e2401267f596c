/*
 * Lists the service names held in UPActivitySmsService's smsServices list, one text row per
 * service. A divider shows under every row except the last. Rows are recycled through a
 * SmsServiceViewHolder kept in each view's tag.
 */
package com.unionpay.activity.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.network.model.UPSmsService;
import com.unionpay.widget.UPTextView;

final class SmsServiceAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    final UPActivitySmsService activity;

    SmsServiceAdapter(UPActivitySmsService activitysmsservice)
    {
        super();
        activity = activitysmsservice;
        inflater = LayoutInflater.from(activitysmsservice);
    }

    public final int getCount()
    {
        // The size is read from the activity's list on each call, and a null list shows nothing.
        return activity.smsServices == null ? 0 : activity.smsServices.size();
    }

    public final Object getItem(int i)
    {
        // Returns null for every position, so item data has to be read from activity.smsServices
        // directly.
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        SmsServiceViewHolder smsserviceviewholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.cell_sms_service_item, null);
            smsserviceviewholder = new SmsServiceViewHolder(this);
            smsserviceviewholder.nameText = (UPTextView)view.findViewById(R.id.tv_name);
            smsserviceviewholder.divider = view.findViewById(R.id.iv_divider);
            view.setTag(smsserviceviewholder);
        } else
        {
            smsserviceviewholder = (SmsServiceViewHolder)view.getTag();
        }
        UPSmsService upsmsservice = (UPSmsService)activity.smsServices.get(i);
        smsserviceviewholder.nameText.setText(upsmsservice.getServiceName());
        // Hide the divider below the last item
        int j;
        View view1;
        // Visibility is set on every bind because a recycled row may carry GONE (8) from an
        // earlier last position. With three services, positions 0 and 1 get VISIBLE (0) and
        // position 2 gets GONE.
        if(i == getCount() - 1)
            j = 8;
        else
            j = 0;
        view1 = smsserviceviewholder.divider;
        view1.setVisibility(j);
        return view;
    }
}
