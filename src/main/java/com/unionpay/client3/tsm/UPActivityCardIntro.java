/*
 * Shows an SE card's introduction text and, for reminder type "01", its update reminder with an
 * unread marker. All inputs come from intent extras. The read state is kept in UpPreferences under
 * appAid + "_read".
 */
package com.unionpay.client3.tsm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;

/**
 * The SE card's introduction and its update reminder (shown until read once). Opened from the SE
 * card hub with "appAid", "reminderType", "reminderMsg" and "cardintro".
 */
public class UPActivityCardIntro extends UPActivityBase {

	private String appAid;
	private String reminderType;
	private String reminderMsg;
	private String cardIntro;

	private View introContainer;
	private ImageView reminderIcon;
	private UPTextView reminderText;
	private UPTextView introText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_tsm_card_intro);
		setTitleText((CharSequence) LocalStrings.getString("title_card_intro"));
		setLeftText((CharSequence) LocalStrings.getString("btn_back"));

		appAid = getIntent().getStringExtra("appAid");
		reminderType = getIntent().getStringExtra("reminderType");
		reminderMsg = getIntent().getStringExtra("reminderMsg");
		cardIntro = getIntent().getStringExtra("cardintro");

		// When both texts are empty, the error page replaces the content and none of the views are
		// looked up.
		if (TextUtils.isEmpty(reminderMsg) && TextUtils.isEmpty(cardIntro)) {
			String text = LocalStrings.getString("tip_empty_intro");
			showLoadingError(R.drawable.ic_response_fail, text);
			return;
		}

		introContainer = findViewById(R.id.tag_product_introduction_container);
		reminderIcon = (ImageView) findViewById(R.id.remind_img);
		reminderText = (UPTextView) findViewById(R.id.tag_product_introduction_remind_info);

		// Other reminder types leave the reminder container as laid out.
		if ("01".equals(reminderType)) {
			if (TextUtils.isEmpty(reminderMsg)) {
				introContainer.setVisibility(View.GONE);
			} else {
				introContainer.setVisibility(View.VISIBLE);
				reminderText.setText(reminderMsg);
				// Worked example: for appAid "X" the key is "X_read". Only the value "1" counts as
				// read, so a missing value shows the icon.
				String read = UpPreferences.getString4(this, appAid + "_read");
				boolean unread = "1".equals(read)?false:true;
				if (unread) {
					reminderIcon.setVisibility(View.VISIBLE);
				} else {
					reminderIcon.setVisibility(View.GONE);
				}
			}
			// Written on every "01" visit, even when the message is empty, so the unread icon
			// appears at most once per appAid.
			UpPreferences.putString(this, appAid + "_read", "1");
		}

		introText = (UPTextView) findViewById(R.id.tag_cardintro_content);
		if (!TextUtils.isEmpty(cardIntro)) {
			
			introText.setText(cardIntro);
		} else {
			// Reached when only a reminder message was given.
			introText.setText(LocalStrings.getString("tip_empty_intro"));
		}

	}

	@Override
	protected final void goBack() {
		finish();
	}

	@Override
	protected final String getPageName() {
		return "TSMCardIntroduceView";
	}

}
