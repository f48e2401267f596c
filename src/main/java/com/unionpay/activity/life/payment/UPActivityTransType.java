package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.utils.LocalStrings;

/**
 * The kinds of transfer (to a card, to a mobile number); the chosen one opens the transfer's
 * history with its kind as "transType" (0 card, 1 mobile).
 */
public class UPActivityTransType extends UPActivityBase {

	/**
	 * Index order must match names and the list position: index 0 is card, 1 is mobile, and that
	 * position is sent as "transType".
	 */
	static final int[] icons = { R.drawable.ic_trans_type_card, R.drawable.ic_trans_type_mobile };
	String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_type);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		final UPAppInfo appInfo = (UPAppInfo) getIntent().getSerializableExtra("current_app");
		setTitleText(appInfo.getName());
		names = new String[] { LocalStrings.getString("text_trans_type_card"),
				LocalStrings.getString("text_trans_type_mobile") };
		ListView list = (ListView) findViewById(R.id.list_trans_type);
		list.setAdapter(new TransTypeAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UPActivityTransType.this, UPActivityPayHistory.class);
				intent.putExtra("current_app", appInfo);
				// The row position is the transfer kind, so reordering the rows changes what the
				// history page receives.
				intent.putExtra("transType", position);
				// When the caller gave no "entrance", 1 is passed on.
				intent.putExtra("entrance", getIntent().getIntExtra("entrance", 1));
				startActivity(intent);
			}
		});
	}
}
