/*
 * Lets the user choose one institution row for points and save it. `requestPointList` sends
 * request 143, and its response builds one PointSettingItem per returned institution and wires up
 * the list. Clicking a row records that row's two codes in `instiCode` and `levelCode`. The footer
 * button then sends them as request 144. A successful save closes the activity; a failed save only
 * dismisses the progress dialog.
 */
package com.unionpay.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPonitsetInfoItem;
import com.unionpay.network.model.req.UPPointsettingReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPInstiAtRespParam;
import com.unionpay.network.model.resp.UPPointsetListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPListView;

import java.util.ArrayList;

public class UPActivityPointSetting extends UPActivityBase {
	
	/**
	 * Both are set from the selected row, and the save request sends the values they hold.
	 */
	String instiCode, levelCode;
	boolean submitted = false, showFooter = true;
	/**
	 * Cleared when a row is clicked and set back to true once a save request has been sent.
	 */
	boolean noSelection = true;
	private UPListView listView;	
	/**
	 * Rows built from the request 143 response, indexed by list position.
	 */
	PointSettingItem[] items;
	int tabIndex = 0;
	int pageSize = 0;
	/**
	 * List position of the last clicked row; it holds 100 until a row is clicked.
	 */
	int selectedIndex = 100;
	
	/**
	 * Sent to the wallet URL with VID encryption; the result comes back as id 143 in
	 * `onRequestResult`, and failures in `onNavigateByAction`.
	 */
	private void requestPointList() {
		showLoadingWithColor(Color.WHITE);
		UPRequest request = new UPRequest("point.pointList", new UPWalletReqParam());
		sendRequestWithData(143, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
	}
	
	@Override
	protected void onRequestResult(UPID id, String result) {
		super.onRequestResult(id, result);
		
		switch (id.getID()) {
			default:{
				break;
			}
			case 143:{
				UPPointsetListRespParam resp = (UPPointsetListRespParam) sendRequestSync(id, result, UPPointsetListRespParam.class);
				if (resp != null) {
					ArrayList<UPPonitsetInfoItem> list = resp.getAccessInsti();
					showContent();
					// Each row's `value` becomes the level code and `extra` the institution code
					// when the row is clicked; `selectedFlag` comes from the institution's level
					// field.
					final PointSettingItem[] items = new PointSettingItem[list.size()];
					for (int idx = 0; idx < items.length; idx ++) {
						PointSettingItem item = new PointSettingItem();
						item.title = list.get(idx).getmAccessInstiNm();
						item.checkedResId = R.drawable.checked_icon_down;
						item.uncheckedResId = R.drawable.checked_icon_up;
						item.value = list.get(idx).getmCharaAcctTp();
						item.extra = list.get(idx).getmAccessInstiTp();
						item.selectedFlag = list.get(idx).getmAccessInstiOnLvl();
						items[idx] = item;
					}
					this.items = items;
					
					listView = (UPListView) findViewById(R.id.lv_selector);
					final View footerView = View.inflate(this, R.layout.view_pointset_list_footview, null);
					final UPButton btn = (UPButton)footerView.findViewById(R.id.btn_ok);
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showProgressDialog(LocalStrings.getString("tip_processing"));			
							UPPointsettingReqParam params = new UPPointsettingReqParam(
									instiCode,
									levelCode);							
							UPRequest request = new UPRequest("point.setPointLvl",params);
							sendRequestWithData(144,
									AppConfig.walletRequestUrl,
									UPNetworkRequest.Encrypt.VID,
									request);
							
							// Reset right after sending, so a new row click is needed before the
							// next selection state.
							noSelection = true;
							
						}
					});
					// The save button sits in a footer that cannot be selected. Row clicks
					// record selectedIndex and the row's codes, and redraw the list.
					listView.addFooterView(footerView, null, false);
					final PointSettingAdapter adapter = new PointSettingAdapter(this);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							noSelection = false;
							// Positions map straight to `items`, because the footer is the only
							// extra row and it cannot be selected.
							selectedIndex = position;
							instiCode = items[position].extra;
							levelCode = items[position].value;
							adapter.notifyDataSetChanged();
						}					
					});
				}
				break;
			}
			case 144: {
				UPInstiAtRespParam resp = (UPInstiAtRespParam) sendRequestSync(id, result, UPInstiAtRespParam.class);
				// Only a parsed success closes the page; a failure leaves it open so the user can
				// pick again.
				if (resp != null) {
					dismissDialogs();
					finish();		
				}
					break;					
			}	
		}
	}
	
	@Override
	protected void onNavigateByAction(UPID id, String errcode, String errdesc) {
		super.onNavigateByAction(id, errcode, errdesc);
		switch (id.getID()) {
			default: {
				break;
			}
			case 143: {
				// Shows the default failure page; `onRetry` then requests the list again.
				showLoadFailDefault();
				break;
			}
			case 144: {
				dismissDialogs();
				break;
			}
		}
	}
	
	@Override
	protected void onRetry() {
		super.onRetry();		
		requestPointList();			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point_setting);	
		setTitleText(LocalStrings.getString("text_pointst"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		requestPointList();			
	}
}
