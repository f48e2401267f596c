/*
 * Shows the metro service agreement from a bundled HTML asset. When the user confirms, it opens
 * UPActivityMetro with the AID, version and card info from its own intent. The agree box starts
 * checked and decides whether the confirm button is enabled. A RESULT_OK from that screen under
 * request 117 becomes this screen's result and closes it.
 */
package com.unionpay.client3.tsm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.unionpay.R;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.OnCheckChangeListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.utils.StringResources;

public class UPActivityMetroAgreement extends UPActivityTsmBase {

	private WebView agreementView;
	private UPCheckBox agreeCheckBox;
	UPButton confirmButton;

	String appAid;
	String appVersion;
	AbsPBOCManager.CardInfo cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.up_tsm_activity_metro_agreement);

		setTitleText((CharSequence) StringResources.get("title_metro"));
		setLeftText((CharSequence) StringResources.get("btn_back"));

		appAid = getIntent().getStringExtra("appAid");
		appVersion = getIntent().getStringExtra("appVersion");
		cardInfo = (AbsPBOCManager.CardInfo) getIntent().getParcelableExtra(
				"cardinfo");

		agreementView = (WebView) findViewById(R.id.up_metro_agreement);
		agreementView.loadUrl("file:///android_asset/pufa_metro.html");

		agreeCheckBox = (UPCheckBox) findViewById(R.id.up_agree_checkbox);
		// setChecked runs before the listener is attached, so this first check leaves the button
		// alone; the button's starting state comes from the layout.
		agreeCheckBox.setChecked(true);
		agreeCheckBox.setOnCheckChangeListener(agreeCheckListener);

		confirmButton = (UPButton) findViewById(R.id.up_btn_mid);
		confirmButton.setOnClickListener(confirmClickListener);
	}

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent activityMetro = new Intent(UPActivityMetroAgreement.this,
					UPActivityMetro.class);
			activityMetro.putExtra("appAid", appAid);
			activityMetro.putExtra("appVersion", appVersion);
			activityMetro.putExtra("cardinfo", cardInfo);
			startActivityForResult(activityMetro, 117);
		}
	};

	private OnCheckChangeListener agreeCheckListener = new OnCheckChangeListener() {

		@Override
		public void onChanged(boolean isChecked) {

			confirmButton.setEnabled(isChecked);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 117 is handled; any other request or a result other than RESULT_OK leaves
		// this screen open.
		switch (requestCode) {
		case 117:
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}

}
