/*
 * Fills each message row with the entry's date, title and content, inflating a row only when no
 * recycled view is given, then hands the row to the parent CheckListAdapter getView, whose return
 * value becomes the displayed row.
 */
package com.unionpay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.network.model.UPMsgInfo;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public final class MessageAdapter extends CheckListAdapter<UPMsgInfo>
{
    public MessageAdapter(ArrayList<UPMsgInfo> items, Activity activity)
    {
        super(items, activity);
    }
    
    @Override
    public final View getView(int index, View view, ViewGroup parent)
    {
        UPMsgInfo msgInfo = items.get(index);
        
        if (null == view)
            view = inflater.inflate(R.layout.cell_my_message_item, null);
        
        UPTextView title = (UPTextView)view.findViewById(R.id.tv_message_title);
        UPTextView content = (UPTextView)view.findViewById(R.id.tv_message_content);
        UPTextView time = (UPTextView)view.findViewById(R.id.tv_message_time);
        
        time.setText(msgInfo.getDate());
        title.setText(msgInfo.getTitle());
        content.setText(msgInfo.getContent());
        
        // Returning through the parent means whatever it returns is the row the list shows, after
        // the three texts above are set.
        return super.getView(index, view, parent);
    }
}
