/*
 * Shows the line items of a multi-bill as a list: onCreate reads the BillInfo passed as "info",
 * keeps its items in detailItems and attaches a DetailAdapter bound to this activity.
 */
package com.unionpay.client3.publicpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.ui.BillDetailItem;
import com.unionpay.ui.BillInfo;
import com.unionpay.utils.StringResources;

public class UPActivityMultiBillDetail extends UPActivityBase 
{
  BillDetailItem[] detailItems;
  LayoutInflater inflater;

  @Override
  protected final String getPageName()
  {
    return "PublicPayDetailView";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903080);
    setLeftText(StringResources.get("btn_back"));
    setTitleText(StringResources.get("title_multi_bill_detail"));

    this.inflater = LayoutInflater.from(this);
    Intent intent = getIntent();
    BillInfo info = (BillInfo)intent.getSerializableExtra("info");
    // Without info no adapter is set, so the list stays empty and detailItems stays null.
    if (info != null) {
      this.detailItems = info.items;
      ListView listView = (ListView)findViewById(2131165195);

      listView.setAdapter(new DetailAdapter(this, (byte)0));
    }
  }
}
