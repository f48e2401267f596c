/*
 * Lists reminder entries with an icon, app name, formatted day, active state and user count, on
 * top of a checklist adapter whose own getView runs after this binding. Hiding the checkboxes also
 * unchecks every item, so no item stays checked while the boxes are hidden.
 */
package com.unionpay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPRemindDayInfoRes;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public final class RemindDayAdapter extends CheckListAdapter<UPRemindDayInfoRes> {

    public RemindDayAdapter(ArrayList<UPRemindDayInfoRes> objects, Activity activityContext) {
        super(objects, activityContext);
    }

    @Override
    public void setCheckBoxVisible(boolean visible) {
        super.setCheckBoxVisible(visible);
        // Only hiding clears the flags; showing the checkboxes leaves each item's checked state as
        // it was.
        if(!visible){
            for (UPRemindDayInfoRes info : items) {
                if(info.isChecked()){
                    info.setChecked(false);
                }
            }
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items, inflater, activity and checkBoxVisible all come from CheckListAdapter.
        UPRemindDayInfoRes rinfo = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_remindday_item,null);
        }
        ImageView imgapp = (ImageView) convertView.findViewById(R.id.tv_remind_app_image);
        UPTextView tempname = (UPTextView) convertView.findViewById(R.id.tv_remind_app_name);
        UPTextView tempday = (UPTextView) convertView.findViewById(R.id.tv_remind_day);
        UPTextView a_state = (UPTextView) convertView.findViewById(R.id.tv_remind_activity);
        UPTextView a_usr_num = (UPTextView) convertView.findViewById(R.id.tv_remind_usr_num);
        int iconResourceId = 0;

        switch (rinfo.getStyle()) {
        case 1:
            // For style 1, a drawable name is built from the prefix and getDestParam and looked up
            // at run time. getIdentifier returns 0 when no such drawable exists, which falls back
            // to ic_remind_default.
            String picId = "ic_jiaofei" + rinfo.getDestParam();
            iconResourceId  = activity.getResources().getIdentifier(picId, "drawable", activity.getPackageName());
            if(iconResourceId <= 0){
                iconResourceId = R.drawable.ic_remind_default;
            }
            break;
        case 2:
            iconResourceId = R.drawable.ic_mobile;
            break;
        case 3:
            iconResourceId = R.drawable.ic_bank_icon_default;
            break;
        default:
            iconResourceId = R.drawable.ic_remind_default;
            break;
        }
        if(iconResourceId == 0){
            iconResourceId = R.drawable.ic_remind_icon;
        }
        // The icon is set as the view's background, not its image source.
        imgapp.setBackgroundResource(iconResourceId);

        tempday.setText(rinfo.getFormatDay());

        // The state text color follows the active flag on each bind, so a recycled row takes the
        // right color.
        if (rinfo.getActiveBool()) {
            a_state.setTextColor(activity.getResources().getColor(R.color.remind_status_on));
        } else {
            a_state.setTextColor(activity.getResources().getColor(R.color.remind_status_off));
        }

        String tstate = rinfo.getFormatActive();
        String tname = rinfo.getAppname();
        String tstatus = rinfo.getFormatUsrNum();
        a_state.setText(tstate);
        tempname.setText(tname);
        a_usr_num.setText(tstatus);
        
        // The superclass's getView runs after the fields are bound, and its returned view is what
        // this method returns. The padding below is applied to the views found earlier in the row.
        convertView  = super.getView(position, convertView, parent);
        // The state text gets padding_80 of right padding only while checkboxes show and none
        // otherwise. setPadding rewrites all four sides on each bind.
        int paddingRight = (int)activity.getResources().getDimensionPixelSize(R.dimen.padding_80);
        if(!checkBoxVisible){
            a_state.setPadding(0, 0, 0, 0);
        }else {
            a_state.setPadding(0, 0, paddingRight, 0);
        }
        
        return convertView;
    }

}
