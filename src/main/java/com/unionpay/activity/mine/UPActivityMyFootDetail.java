/*
 * Shows the details of one spending record passed as a UPMultiFootDetailInfo under the extra
 * "my_foot_data", writing its fields into fixed text views. The channel code selects one of two
 * channel labels, and the favorite number is an index into the category labels. The activity
 * finishes when the extra is missing or of another type.
 */
package com.unionpay.activity.mine;

import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPMultiFootDetailInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;

public class UPActivityMyFootDetail extends UPActivityBase {

    /**
     * Built once when the class loads, from LocalStrings; the index is the record's favorite
     * number, and index 0 is the default label.
     */
    private static final String[] favLabels = new String[] { LocalStrings.getString("text_my_foot_fav_default"),
            LocalStrings.getString("text_my_foot_fav_food"), LocalStrings.getString("text_my_foot_fav_travel"),
            LocalStrings.getString("text_my_foot_fav_shopping"), LocalStrings.getString("text_my_foot_fav_dailylife"),
            LocalStrings.getString("text_my_foot_fav_funny"), LocalStrings.getString("text_my_foot_fav_online") };

    /**
     * Index 0 is for channel codes "04" and "4", and index 1 for any other non-null code.
     */
    private static final String[] channelLabels = new String[] { LocalStrings.getString("text_my_foot_channel_pos"),
            LocalStrings.getString("text_my_foot_channel_mobilepos") };
    private UPTextView favView;
    private UPTextView cardIdView;
    private UPTextView costView;
    private UPTextView shopNameView;
    private UPTextView costTypeView;
    private UPTextView dateView;
    private UPTextView addressView;
    private UPTextView shopTypeView;
    private UPTextView conditionView;

    @Override
    protected final String getPageName() {
        return "MyFPDetailView";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_foot_detail);
        setTitleText(LocalStrings.getString("title_my_foot_detail"));
        setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));

        // The content is shown before the fields are filled; they are all written within this same
        // onCreate call.
        showContent();

        favView = (UPTextView) findViewById(R.id.fav_content);
        cardIdView = (UPTextView) findViewById(R.id.card_id_content);
        costView = (UPTextView) findViewById(R.id.cost_content);
        shopNameView = (UPTextView) findViewById(R.id.shop_name_content);
        costTypeView = (UPTextView) findViewById(R.id.cost_type_content);
        dateView = (UPTextView) findViewById(R.id.date_content);
        addressView = (UPTextView) findViewById(R.id.address_content);
        shopTypeView = (UPTextView) findViewById(R.id.shop_type_content);
        conditionView = (UPTextView) findViewById(R.id.condition_content);

        Bundle bundle = getIntent().getExtras();
        // getExtras may return null when no extras were passed, in which case nothing is read and
        // the activity finishes.
        Serializable serializable = bundle != null ? bundle.getSerializable("my_foot_data") : null;
        // instanceof is already false for null, so this test alone also rejects a missing value.
        if (serializable != null && serializable instanceof UPMultiFootDetailInfo) {
            UPMultiFootDetailInfo footInfo = (UPMultiFootDetailInfo) serializable;
            cardIdView.setText(footInfo.getCard());
            addressView.setText(footInfo.getAddress());
            costView.setText(footInfo.getValue());
            dateView.setText(footInfo.getTime());
            shopNameView.setText(footInfo.getName());
            shopTypeView.setText(footInfo.getTP());
            // A null channel leaves the channel text as it is in the layout.
            if (footInfo.getChannel() != null) {
                if (footInfo.getChannel().equals("04") || footInfo.getChannel().equals("4")) {
                    costTypeView.setText(channelLabels[0]);
                } else {
                    costTypeView.setText(channelLabels[1]);
                }
            }

            // A favorite number at or past the label count (7) is reset to "0" before it is used
            // as the index, so the default label is used.
            if (footInfo.getFAV() >= favLabels.length) {
                footInfo.setFAV("0");
            }

            favView.setText(favLabels[footInfo.getFAV()]);
            conditionView.setText(footInfo.getSt());
        } else {
            finish();
        }
    }
}
