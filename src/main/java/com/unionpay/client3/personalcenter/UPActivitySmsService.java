/*
 * Lists the SMS services handed over by the caller: onCreate reads the "sms_service" parcelable
 * list from the launching intent into smsServices, then attaches a SmsServiceAdapter and a
 * SmsServiceItemClickListener, each built with this activity.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.ui.UPListView;
import com.unionpay.utils.StringResources;

import java.util.ArrayList;

public class UPActivitySmsService extends UPActivityBase
{
    ArrayList<UPActivityMyCardDetail.SmsServiceData> smsServices;

    @Override
    protected final String getPageName() {

        return "SMSServiceView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sms_service);
        this.setTitleText((CharSequence)StringResources.getString("title_sms_service"));
        this.setLeftText((CharSequence)StringResources.getString("btn_back"));

        Intent intent = this.getIntent();
        // getParcelableArrayListExtra yields null when the extra is absent, so smsServices may be
        // null; it is set before the adapter is created.
        smsServices = intent.getParcelableArrayListExtra("sms_service");

        UPListView listView = (UPListView)this.findViewById(R.id.uplv_list);
        listView.setAdapter(new SmsServiceAdapter(this));
        listView.setOnItemClickListener(new SmsServiceItemClickListener(this));
    }
}
