/*
 * Shows the bill items of the MultiBillInfo passed as the "info" extra in a list, with the back
 * icon and a localized title; the list gets a BillDetailAdapter built with this activity.
 */
package com.unionpay.activity.life.payment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.BillItem;
import com.unionpay.widget.MultiBillInfo;

public class UPActivityMultiBillDetail extends UPActivityBase {

	/**
	 * Items from the intent's MultiBillInfo; null when no info was passed.
	 */
	BillItem[] billItems;

	@Override
	protected final String getPageName() {
		return "MultiBillDetailView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_bill_detail);
		Drawable img = getResources().getDrawable(R.drawable.btn_title_back);
		setLeftImage(img);
		setTitleText(LocalStrings.getString("title_multi_bill_detail"));
		MultiBillInfo info = (MultiBillInfo) getIntent().getSerializableExtra("info");
		// Without the extra, the list gets no adapter.
		if (info != null) {
			billItems = info.items;
			ListView listView = (ListView) findViewById(R.id.view_content_container);
			listView.setAdapter(new BillDetailAdapter(this));
		}
	}
}
