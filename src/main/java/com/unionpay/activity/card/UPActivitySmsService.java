/*
 * Lists the card's SMS services passed in under the intent extra "smsService" and acts on a tap. A
 * service whose URL is enabled opens that page via openWebPageAuto. Otherwise the system SMS
 * composer opens, addressed to the service's number, with its template as the body.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPSmsService;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;

import java.util.List;

public class UPActivitySmsService extends UPActivityBase {

    List<UPSmsService> smsServices;

    @Override
    protected final String getPageName() {
        return "CardSMSServiceView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_service);
        setTitleText(LocalStrings.getString("title_sms_service"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        //获取传递过来的短信指令
        smsServices = (List<UPSmsService>) getIntent()
                .getSerializableExtra("smsService");
        UPListView lv = (UPListView) findViewById(R.id.lv_detail);
        lv.setAdapter(new SmsServiceAdapter(this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // The tapped position indexes smsServices directly, so the adapter's rows must
                // match this list one to one and in the same order.
                UPSmsService service = smsServices.get(position);
                if (service.isUrlEnabled()) {
                    openWebPageAuto(service.getUrl());
                } else {
                    // ACTION_SENDTO with an smsto: URI and the sms_body extra prefills a message
                    // for the user to review and send, rather than sending it directly.
                    Uri smsUri = Uri.parse("smsto:" + service.getTo());
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO,smsUri);
                    sendIntent.putExtra("sms_body", service.getTemplate());
                    startActivity(sendIntent);
                }
            }
        });
    }
}
