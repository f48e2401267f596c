/*
 * Shows the payment history for one app taken from "current_app", merging locally saved bills,
 * server bill history and, for card and transfer types, the user's bound cards. onCreate either
 * forwards at once to a payment screen when launched from a push message, or loads through
 * onCancel2. onCancel2 reads local bills, then for a logged-in user chains the card list request
 * (id 25, payType 3 or 7 only) into the history request (id 80). The responses merge into
 * billItems, which is sorted and shown by onCancel, or replaced by the payment screen when empty.
 * A long press leads through the confirm dialog (id 7) to local removal and, for server records, a
 * delete request (id 81).
 */
package com.unionpay.activity.life.payment;

import com.unionpay.data.UPDataEngine$LocalDataType;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.BillRecord;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPBills;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPushBizContent;
import com.unionpay.network.model.req.UPBillHistoryReqParam;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPDelBillsHistoryReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPBillHistoryRespParam;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UPActivityPayHistory extends UPActivityBase {
	/**
	 * Rebuilt by onCancel2; each item's flags record its sources: bit 1 local store, bit 2 server
	 * history, bit 4 bound card, and one item can carry several bits when the same history id
	 * comes from more than one source.
	 */
	ArrayList<HistoryItem> billItems = new ArrayList<HistoryItem>();
	private PayHistoryAdapter billAdapter;
	/**
	 * Set only by the card list response (id 25), so for payType other than 3 and 7 it stays null
	 * and no card rows are merged.
	 */
	private UPCardInfo[] cardList;

	/**
	 * Derived from the app's destination; 2, 3, 5 and 7 pick a dedicated payment screen in
	 * buildPaymentIntent, and any other value uses UPActivityPayment.
	 */
	int payType;
	UPAppInfo appInfo;
	private int transType;

	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	private final AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	/**
	 * Removes the record from this app's entry in the local BILLS store and saves the whole synced
	 * list back; nothing happens when the app has no stored bills.
	 */
	private void deleteBill(HistoryItem hItem) {
		SyncedList syncedUserData = dataEngine.getLocalData(UPDataEngine$LocalDataType.BILLS);
		UPBills bills = (UPBills) syncedUserData.getById(appInfo.getID());
		if (bills != null) {
			bills.removeBillByID(hItem.record.getHistoryId());
			dataEngine.saveData(UPDataEngine$LocalDataType.BILLS,syncedUserData);
		}
	}

	/**
	 * With asResult true the launch is posted 300 ms later and finishes without a transition
	 * animation; otherwise it starts and finishes immediately. Both use a new-transaction intent.
	 */
	private void navigateToPayment(boolean asResult) {
		Intent intent = buildPaymentIntent(true);
		if (asResult) {
			Handler handler = new Handler();
			handler.postDelayed(new DelayedLaunchRunnable(this, intent), 300L);
		} else {
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Removes only the first item with the same history id; if that empties the list, the history
	 * screen is replaced by the payment screen.
	 */
	private void removeBillItem(HistoryItem hItem) {
		Iterator<HistoryItem> iter = billItems.iterator();
		while (iter.hasNext()) {
			HistoryItem item = iter.next();
			if (!item.record.getHistoryId().equals(hItem.record.getHistoryId())) {
				continue;
			}

			iter.remove();
			break;
		}
		billAdapter.notifyDataSetChanged();
		if (billItems.isEmpty()) {
			navigateToPayment(false);
		}
	}

	/**
	 * payType 3 and 7 forward "entrance" (default 1), and payType 7 forwards "transType" only for
	 * new transactions; "current_app" is added for every type.
	 */
	private Intent buildPaymentIntent(boolean newTrans) {
		Intent intent = new Intent(this, UPActivityPayment.class);
		switch (this.payType) {
		case 5:
			intent.setClass(this, UPActivityTrafficPayment.class);
			break;
		case 3:
			intent.putExtra("entrance", getIntent().getIntExtra("entrance", 1));
			intent.setClass(this, UPActivityCardPayment.class);
			break;
		case 2:
			intent.setClass(this, UPActivityMobilePayment.class);
			break;
		case 7:
			if (newTrans) {
				intent.putExtra("transType", getIntent().getIntExtra("transType", 0));
			}
			intent.putExtra("entrance", getIntent().getIntExtra("entrance", 1));
			intent.setClass(this, UPActivityTransfer.class);
			break;
		}
		intent.putExtra("current_app", appInfo);
		return intent;
	}
	@Override
	public final void onConfirmed(UPID upid) {
		super.onConfirmed(upid);
		switch (upid.getID()) {
		case 7:
			// An item with bit 2 must also be deleted on the server. The user number is the card
			// number for payType 3 and 7 or the mobile for 2, both with the app's bus code; other
			// types use the record's own bus code and user number. Items without bit 2 are removed
			// locally at once.
			HistoryItem bill = (HistoryItem) upid.getData();
			if (bill.hasFlag2()) {
				showProgressDialog(LocalStrings.getString("tip_del_processing"));
				UPRequest req = null;
				String busCode, usrNum;
				if (payType == 3 || payType == 7) {
					busCode = appInfo.getBusCode();
					usrNum = bill.record.getCardNumber();
				} else if (payType == 2) {
					busCode = appInfo.getBusCode();
					usrNum = bill.record.getMobile();
				} else {
					busCode = bill.record.getBussCode();
					usrNum = bill.record.getUsrNum();
				}

				UPDelBillsHistoryReqParam param = new UPDelBillsHistoryReqParam(
						appInfo.getID(), busCode, usrNum);
				req = new UPRequest<UPDelBillsHistoryReqParam>(
						"bill.del", param);
				sendRequest(new UPID(81, bill), req);
			} else {
				deleteBill(bill);
				removeBillItem(bill);
			}
			break;
		}
	}

	@Override
	protected final void onRequestResult(UPID upid, String result) {
		super.onRequestResult(upid, result);
		UPRespParam res = null;
		switch (upid.getID()) {
		case 25:
			UPCardListRespParam resp = sendRequestSync(upid, result, UPCardListRespParam.class);
			if (resp != null) {
				// The history request is sent only after the card list arrives, so cardList is
				// already set when the id 80 response merges cards.
				cardList = resp.getCardList();
				onScanPhoto();
			}
			break;
		case 80:
			UPBillHistoryRespParam rspParam = sendRequestSync(upid, result, UPBillHistoryRespParam.class);
			if (rspParam != null) {
				// For payType 3 and 2 the server's user number is moved into the card or mobile
				// field before setHistoryIdByType derives the history id used for matching. A
				// matched item takes the server record when compareDate is negative and gets bit 2
				// either way. An unmatched bill with a non-empty id is added, and one with an
				// empty id is dropped.
				BillRecord[] bills = rspParam.getBilllisthistory();
				Iterator<HistoryItem> it = null;
				HistoryItem item = null;
				boolean flag;
				for (BillRecord bill : bills) {
					flag = false;
					if (payType == 3) {
						bill.setCardNumber(bill.getUsrNum());
						bill.setUsrNum(null);
					} else if (payType == 2) {
						bill.setMobile(bill.getUsrNum());
						bill.setUsrNum(null);
					}
					bill.setHistoryIdByType(payType);
					it = billItems.iterator();
					while (it.hasNext()) {
						item = it.next();
						flag = bill.getHistoryId().equals(item.record.getHistoryId());

						if (!flag) {
							continue;
						}
						if (bill.compareDate(item.record) < 0) {
							item.record = bill;
						}

						item.flags |= 2;
						break;
					}

					if (!TextUtils.isEmpty(bill.getHistoryId()) && !flag) {
						item = new HistoryItem();
						item.record = bill;
						item.flags |= 2;
						billItems.add(item);
					}
				}

				// A card is kept only when it supplies credit and is a credit card with payType 3,
				// or supplies transfer with payType 7. A card whose pan equals an existing history
				// id only adds bit 4 to that item; otherwise a new record is built from the card's
				// bank, icon and pan.
				if (cardList != null) {
					for (UPCardInfo card : cardList) {
						if (!card.suplyCredit() || !card.isCreditCard()
								|| payType != 3) {
							if (!card.suplyTransfer() || payType != 7) {
								continue;
							}
						}

						boolean isDup = false;
						it = billItems.iterator();
						while (it.hasNext()) {
							item = it.next();
							isDup = item.record.getHistoryId().equals(card.getPan());
							if (!isDup) {
								continue;
							}
							item.flags |= 4;
							break;
						}

						if (isDup) {
							continue;
						}
						BillRecord record = new BillRecord();
						record.setBank(card.getBank());
						record.setIconUrl(card.getBankIconUrl());
						record.setCardNumber(card.getPan());
						record.setHistoryIdByType(payType);
						item = new HistoryItem();
						item.record = record;
						item.flags |= 4;
						billItems.add(item);

					}
				}
				// Sorting uses HistoryItem's own ordering; onCancel then shows the list or
				// forwards when it is empty.
				Collections.sort(billItems);
				onCancel();
			}
			break;
		case 81:
			// Server deletion succeeded: the local copy is removed only if the item also came from
			// the local store (bit 1), then the row goes.
			dismissDialogs();
			res = sendRequestSync(upid, result, UPRespParam.class);
			if (res != null) {
				HistoryItem item = (HistoryItem) upid.getData();
				if (item.hasFlag1()) {
					deleteBill(item);
				}
				removeBillItem(item);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID upid, String code, String message) {
		super.onNavigateByAction(upid, code, message);
		// For ids 25 and 80, codes "05" and "+9x9+" stop the chain; any other code lets it go on,
		// so a failed card list still requests history and a failed history still shows local
		// items. A failed delete (81) keeps the item and shows a toast.
		switch (upid.getID()) {
		case 25:
			if ("05".equals(code) || "+9x9+".equals(code)) {
				break;
			}
			onScanPhoto();
			break;
		case 80:
			if ("05".equals(code) || "+9x9+".equals(code)) {
				break;
			}
			onCancel();
			break;
		case 81:
			dismissDialogs();
			showToastWithIconMessage(LocalStrings.getString("tip_del_bill_history"));
			break;
		}
	}

	@Override
	protected final String getPageName() {
		return PayConstants.getBillHistoryViewName(appInfo.getDestPrefix(), appInfo.getBusCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 122 comes from an item click or the add button; on return the whole list is
		// reloaded, whatever the result code.
		if (122 == requestCode) {
			onCancel2();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pay_history);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		Intent intent = getIntent();
		appInfo = (UPAppInfo) intent.getSerializableExtra("current_app");
		setTitleText(appInfo.getName());
		payType = UPAppInfo.getStyle(appInfo.getDest());

		UPListView historyList = (UPListView) findViewById(R.id.list_history);
		historyList.setDivider(null);
		billAdapter = new PayHistoryAdapter(this);
		historyList.setAdapter(billAdapter);
		historyList.setOnItemClickListener(this.itemClickListener);
		historyList.setOnItemLongClickListener(this.itemLongClickListener);

		UPButton addOrder = (UPButton) findViewById(R.id.add_order);
		// The button label follows payType; for payType 7 the title and transType are also set,
		// and transType 0 picks the plain transfer label.
		if (payType == 3) {
			addOrder.setText(LocalStrings.getString("add_card"));
		} else if (payType == 2) {
			addOrder.setText(LocalStrings.getString("add_mobile"));
		} else if (payType == 7) {
			transType = getIntent().getIntExtra("transType", 0);
			setTitleText(LocalStrings.getString("title_transrecoed"));
			if (transType == 0) {
				addOrder.setText(LocalStrings.getString("add_transfer"));
			} else {
				addOrder.setText(LocalStrings.getString("add_transfer_user"));
			}
		} else {
			addOrder.setText(LocalStrings.getString("add_order"));
		}
		addOrder.setOnClickListener(new AddOrderClickListener(this));

		// payment_from_flag defaults to 4; value 3 means launch from push content "d", which is
		// turned into a BillRecord with the user number placed by payType and forwarded under
		// "remindDay" with entrance 2, skipping the history load.
		int flag = intent.getIntExtra("payment_from_flag", 4);
		if (3 == flag) {
			UPPushBizContent upid = (UPPushBizContent) intent.getSerializableExtra("d");
			BillRecord bill = new BillRecord();
			bill.setAreaCode(upid.getAreaCode());
			bill.setBussCode(upid.getCompanyCode());
			if (payType == 3) {
				bill.setCardNumber(upid.getUserNum());
			} else if (payType == 2) {
				bill.setMobile(upid.getUserNum());
			} else {
				bill.setUsrNum(upid.getUserNum());
			}
			Intent useBill = buildPaymentIntent(true);
			useBill.putExtra("payment_from_flag", flag);
			useBill.putExtra("remindDay", bill);
			useBill.putExtra("appId", appInfo.getID());
			useBill.putExtra("entrance", 2);
			startActivity(useBill);
			finish();
			return;
		}

		onCancel2();
	}

	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		final UPActivityPayHistory activity;

		ItemClickListener(UPActivityPayHistory activity) {
			this.activity = activity;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The tracking event is sent only when a bill type name is known. The item opens a
			// payment screen built with newTrans false, so payType 7 does not forward "transType"
			// here.
			String emptyText = PayConstants.getBillTypeName(this.activity.appInfo.getDest(),this.activity.appInfo.getBusCode());
			if (emptyText != null) {
				this.activity.trackEventName(emptyText+"_history_check");
			}
			HistoryItem item = (HistoryItem) adapterView.getItemAtPosition(position);
			if (item != null) {
				Intent intent = this.activity.buildPaymentIntent(false);
				intent.putExtra("history_info", item.record);
				intent.putExtra("appId",this.activity.appInfo.getID());
				intent.putExtra("payment_from_flag", 4);
					this.activity.startActivityForResult(intent, 122);
			}
		}
	}

	static final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		final UPActivityPayHistory activity;

		ItemLongClickListener(UPActivityPayHistory activity) {
			this.activity = activity;
		}

		@Override
		public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			// For payType 3 and 7 an item carrying bit 4 (bound card) cannot be deleted and only
			// gets a toast; otherwise a confirm dialog carries the item in UPID 7, handled in
			// onConfirmed. Returning true in every case consumes the long click.
			HistoryItem item = (HistoryItem) adapterView.getItemAtPosition(position);
			if (item != null) {
				String emptyText = LocalStrings.getString("delete_history_bill");

				if (this.activity.payType == 3 || this.activity.payType == 7) {
					emptyText = LocalStrings.getString("delete_card_history_bill");
					if (item.hasFlag4()) {
						this.activity.showToastWithIconMessage(LocalStrings.getString("binding_no_delete"));
						return true;
					}
				}
				
				this.activity.showDialogWithFourTexts(new UPID(7, item), null,
						emptyText, LocalStrings.getString("btn_ok"),
						LocalStrings.getString("btn_cancel"));
			}
			return true;
		}
	}

	static final class AddOrderClickListener implements View.OnClickListener {
		final UPActivityPayHistory activity;

		AddOrderClickListener(UPActivityPayHistory activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			// Uses request 122 so that returning from a new payment reloads the history.
			Intent intent = this.activity.buildPaymentIntent(true);
			this.activity.startActivityForResult(intent, 122);
		}
	}
	static final class DelayedLaunchRunnable implements Runnable {
		final UPActivityPayHistory activity;
		final Intent intent;

		DelayedLaunchRunnable(UPActivityPayHistory activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public final void run() {
			this.activity.startActivity(intent);
			this.activity.finish();
			// Called after finish so the closing screen leaves without the default animation.
			this.activity.overridePendingTransition(0, 0);
		}
	}
	/**
	 * Shows the loading view and rebuilds billItems from the local store with bit 1. A logged-in
	 * user gets the server chain (card list first for payType 3 and 7, else history directly);
	 * otherwise only local items are used, and an empty list forwards to the payment screen
	 * immediately.
	 */
	final void onCancel2() {
		showLoadingWithColor(0xFFFFFFFF);
		billItems.clear();

		SyncedList syncedUserData = dataEngine.getLocalData(UPDataEngine$LocalDataType.BILLS);
		UPBills bills = (UPBills) syncedUserData.getById(appInfo.getID());
		if (bills != null) {
			BillRecord[] records = bills.getBills();
			if (records.length > 0) {
				HistoryItem item = null;
				for (BillRecord record : records) {
					record.setHistoryIdByType(payType);
					item = new HistoryItem();
					item.flags |= 1;
					item.record = record;
					billItems.add(item);
				}
			}
		}

		if (dataEngine.getUserInfo() != null) {
			if (payType == 3 || payType == 7) {
				sendRequestById(25, new UPRequest("card.list",
						new UPCardListReqParam()));
			} else {
				onScanPhoto();
			}
		} else if (billItems.isEmpty()) {
			navigateToPayment(false);
		} else {
			onCancel();
		}

	}
	/**
	 * Requests this app's server bill history; the reply is merged under id 80 in onRequestResult.
	 */
	private void onScanPhoto() {
		UPBillHistoryReqParam param = new UPBillHistoryReqParam(
				appInfo.getID());
		UPRequest request = new UPRequest<UPBillHistoryReqParam>(
				"bill.inquery", param);
		sendRequestById(80, request);
	}


	/**
	 * Runs after the merge: an empty list forwards with the 300 ms delay, otherwise the adapter is
	 * refreshed and the content shown.
	 */
	private void onCancel() {
		if (billItems.isEmpty()) {
			navigateToPayment(true);
		} else {
			billAdapter.notifyDataSetChanged();
			showContent();
		}
	}
}
