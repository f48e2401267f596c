/*
 * Lists the locally stored bill history for the app passed in the intent. onCreate looks up the
 * local BILLS data by that app's id. When it holds at least one bill, it fills the list view
 * through a BillAdapter and attaches the item click listener; otherwise it only shows a toast.
 */
package com.unionpay.client3.publicpay;

import android.os.Bundle;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.client3.ui.BillAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPAppInfo;
import com.unionpay.data.UPBills;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.ui.UPListView;
import com.unionpay.utils.LocalStrings;

public class UPActivityShowHistory extends UPActivityBase
{
	UPBills bills;

	@Override
	protected final String getPageName()
	{
		return "PublicPayHistoryView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_history);
		setTitleText(LocalStrings.getString("title_show_history"));
		setLeftText(LocalStrings.getString("btn_back"));
		UPAppInfo info = (UPAppInfo)getIntent().getSerializableExtra("app_info");
		bills = dataManager.<UPBills>getLocalData(UPDataEngine$LocalDataType.BILLS).getById(info.getID());
		// A null or empty bill set leaves the list view without an adapter or click listener.
		if (null != bills && bills.getSize() > 0)
		{
			UPListView billHistory = (UPListView)findViewById(R.id.billhistory_listview);
			billHistory.addBottomSpacer();
			BillAdapter adapter = new BillAdapter(this, bills.getBills());
			billHistory.setAdapter(adapter);
			billHistory.setOnItemClickListener(itemClickListener);
		}
		else
		{
			showToastMessage(LocalStrings.getString("no_history_rate"));
		}
	}

	/**
	 * Field initialisers run before onCreate, so this listener already exists when onCreate
	 * attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new BillItemClickListener(this);
}
