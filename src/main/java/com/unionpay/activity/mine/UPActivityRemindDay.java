/*
 * Shows the user's reminders in a pull-to-refresh list, with an edit mode for deleting several at
 * once. The list is loaded with request 35 on creation, on pull, on retry and after the edit
 * screen returns RESULT_OK for request code 134. Each reply replaces the shared reminders list,
 * copies a bus code from app info and sorts the list. A delete is confirmed either from the delete
 * button, with dialog ID -1 for all checked items, or from a long click, with the list position as
 * the ID. Both paths record the IDs in selectedIds and send request 36. The reply removes the
 * succeeded IDs locally and saves a new sync time for the local reminder data.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.adapter.OnCheckChangeListener;
import com.unionpay.adapter.RemindDayAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRemindDayInfoRes;
import com.unionpay.network.model.req.UPRemindDelReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRemindDayRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityRemindDay extends UPActivityBase {
	RemindDayAdapter adapter;
	ArrayList<UPRemindDayInfoRes> reminders = new ArrayList<UPRemindDayInfoRes>();
	private LinearLayout deleteLayout;
	UPButton deleteButton;
	private UPPullToRefreshListView pullRefreshList;
	private ListView listView;
	/**
	 * Holds the IDs of the delete in progress. onScanPhoto or onConfirmed rebuild it, failed IDs
	 * are pruned from it, and removeDeletedReminders reads it.
	 */
	private ArrayList<String> selectedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remindday);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightButtonText(LocalStrings.getString("btn_edit"));
		setTitleText(LocalStrings.getString("title_remind"));
		// This must run while reminders is still empty: the adapter does not exist yet, and an
		// empty list skips the branch that uses it, so the button is hidden until the list loads.
		onCancel();

		pullRefreshList = (UPPullToRefreshListView) findViewById(R.id.list_my_remind);
		listView = pullRefreshList.getRefreshableView();
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestReminderList();
			}
		});

		// The adapter shares the reminders list, so in-place changes show after
		// notifyDataSetChanged.
		adapter = new RemindDayAdapter(reminders, UPActivityRemindDay.this);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		adapter.setListener(new OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean isChecked, int pos) {
				// The delete button stays enabled while at least one item is checked.
				deleteButton.setEnabled(onCancel2());

			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		deleteLayout = (LinearLayout) findViewById(R.id.view_del_layout);
		deleteButton = (UPButton) findViewById(R.id.btn_del);
		deleteButton.applyStyle(7);
		deleteButton.setText(LocalStrings.getString("btn_delete"));
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] ids = onScanPhoto();
				String message = LocalStrings.getString("tip_delete_selected_remind");
				// With exactly one ID, the single-reminder wording is used.
				if (ids != null && ids.length == 1) {
					message = LocalStrings.getString("toast_delete_remind_day");
				}
				// Dialog ID -1 tells onConfirmed to delete the whole checked selection.
				showConfirmDialogFull(-1, null,
						message,
						LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
			}

		});
		showLoadingWithColor(Color.WHITE);
		requestReminderList();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表带有下拉刷新头部，位置需减一
			int remindID = position - 1;
			if (adapter.isCheckBoxVisible()) {
				UPCheckBox checkBox = (UPCheckBox) view.findViewById(R.id.check);
				if (checkBox != null) {
					// The model's checked flag is toggled first and then copied to the checkbox.
					reminders.get(remindID).setChecked(!reminders.get(remindID).isChecked());
					checkBox.setChecked(reminders.get(remindID).isChecked());
					adapter.notifyDataSetChanged();
					deleteButton.setEnabled(onCancel2());
				}

			} else {
				trackEventSimple("remind_select_item", PayConstants.posKeys, new Object[]{remindID});
				Intent intent = new Intent(UPActivityRemindDay.this, UPActivityAddRemindDay.class);
				intent.putExtra("extra", reminders.get(remindID).toJSONString(true));
				// The result for request code 134 is handled in onActivityResult, which reloads
				// the list only on RESULT_OK.
				startActivityForResult(intent, 134);
			}

		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (!adapter.isCheckBoxVisible()) {
				// The raw list position is passed as the dialog ID, and onConfirmed subtracts one.
				// For example, position 3 becomes reminder index 2. The long click is consumed
				// even in edit mode, where no dialog opens.
				showConfirmDialogFull(position, null,
						LocalStrings.getString("toast_delete_remind_day"),
						LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
			}
			return true;
		}
	};

	/**
	 * Removes every occurrence of id, not only the first.
	 */
	private void removeSelectedId(String id) {
		Iterator<String> iterator = selectedIds.iterator();
		while (iterator.hasNext()) {
			if (id.equals(iterator.next())) {
				iterator.remove();
			}
		}
	}

	private void deleteReminders(String[] reminderIDs) {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		try {
			UPRemindDelReqParam reqParam = new UPRemindDelReqParam(reminderIDs);
			sendRequestById(36, new UPRequest<UPRemindDelReqParam>(
					"remind.del", reqParam));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true at the first checked item, and false for an empty list.
	 */
	final boolean onCancel2() {
		boolean ready = false;
		for (int i = 0; i < reminders.size(); i++) {
			if (reminders.get(i).isChecked()) {
				ready = true;
				break;
			}
		}
		return ready;
	}

	/**
	 * Collects the checked IDs in list order into both the returned array and selectedIds. When
	 * nothing is checked, the array is empty.
	 */
	final String[] onScanPhoto() {
		ArrayList<UPRemindDayInfoRes> delItems = new ArrayList<UPRemindDayInfoRes>();
		selectedIds = new ArrayList<String>();
		for (int i = 0; i < reminders.size(); i++) {
			UPRemindDayInfoRes remindItem = reminders.get(i);
			if (remindItem.isChecked()) {
				delItems.add(remindItem);
			}
		}

		String[] delIds = new String[delItems.size()];
		for (int i = 0; i < delItems.size(); i++) {
			selectedIds.add(delItems.get(i).getRemindDayId());
			delIds[i] = delItems.get(i).getRemindDayId();
		}
		return delIds;
	}

	/**
	 * Keeps the title button in step with the state: hidden when the list is empty, "cancel" in
	 * edit mode, "edit" otherwise.
	 */
	private void onCancel() {
		if (reminders != null && reminders.size() > 0) {
			if (adapter.isCheckBoxVisible()) {
				setRightButtonText(LocalStrings.getString("btn_cancel"));
			} else {
				setRightButtonText(LocalStrings.getString("btn_edit"));
			}
			setRightButtonsEnabled(true);
		} else {
			hideRightButtons();
		}
	}

	@Override
	public final void onConfirmed(UPID req) {
		super.onConfirmed(req);
		int checkId = req.getID();
		// An ID of -1 means the checked selection; a non-negative ID is a long-clicked list
		// position.
		if (checkId == -1) {
			trackEventSimple("msg_clear", (String[])null, (Object[])null);
			String[] ids = onScanPhoto();
			deleteReminders(ids);

		} else if (checkId >= 0) {
			int position = checkId;
			int delID = position - 1;
			String id = reminders.get(delID).getRemindDayId();
			selectedIds = new ArrayList<String>();
			selectedIds.add(id);
			String[] ids = new String[] { id };
			deleteReminders(ids);
		}

	}

	@Override
	protected final void onRequestResult(UPID req, String reuslt) {
		super.onRequestResult(req, reuslt);
		try {
			switch (req.getID()) {
			case 35:
				// Refreshing is ended before parsing, so the pull indicator stops even when the
				// reply cannot be used.
				pullRefreshList.onRefreshComplete();
				UPRemindDayRespParam remindRespParam = sendRequestSync(req, reuslt,
						UPRemindDayRespParam.class);
				if (remindRespParam != null) {
					reminders.clear();
					ArrayList<UPRemindDayInfoRes> items = remindRespParam.getReminddays();
					for (int i = 0; i < items.size(); i++) {
						UPRemindDayInfoRes item = items.get(i);
						// Reminders whose app is unknown keep no bus code but are still listed.
						if (dataEngine.getAppInfo(item.getAppid()) != null) {
							item.setDestParam(dataEngine.getAppInfo(item.getAppid()).getBusCode());
						}

						reminders.add(item);
					}
					// The sort uses the natural ordering of UPRemindDayInfoRes.
					Collections.sort(reminders);
					onCancel();
					adapter.notifyDataSetChanged();
					if (reminders.size() == 0) {
						showToastWithIconMessage(LocalStrings.getString("toast_no_data_remind"));
						showEmptyView(LocalStrings.getString("tip_empty_remind"));
					} else {
						showContent();
					}
				}
				break;

			case 36:
				dismissDialogs();
				JSONObject json = new JSONObject(reuslt);
				String respCode = json.getString("resp");
				// "00" means every requested ID was deleted.
				if ("00".equals(respCode)) {
					removeDeletedReminders();
				} else {
					JSONObject param = json.getJSONObject("params");
					// Failed IDs leave selectedIds, so only the successes are removed locally. For
					// example, selected [a,b,c] with failId [b] removes a and c. The failure is
					// then reported.
					JSONArray failIds = param.getJSONArray("failId");
					if (failIds != null) {
						for (int i = 0; i < failIds.length(); i++) {
							removeSelectedId(failIds.getString(i));
						}
						removeDeletedReminders();
					}
					onNavigateByAction(req, respCode, json.getString("msg"));
				}

				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handleResult(req, "10003");
		}
	}

	private void removeDeletedReminders() {
		if (selectedIds != null) {
			for (String id : selectedIds) {
				// Breaking right after remove stops the iteration over the changed list. Only the
				// first reminder matching each ID is removed.
				for (UPRemindDayInfoRes item : reminders) {
					if (item.getRemindDayId().equals(id)) {
						reminders.remove(item);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Once the list is empty, the empty view appears, the delete bar hides and the button text
		// goes back to edit.
		if (reminders.size() <= 0) {
			showToastWithIconMessage(LocalStrings.getString("toast_no_data_remind"));
			showEmptyView(LocalStrings.getString("tip_empty_remind"));
			deleteLayout.setVisibility(View.GONE);
			setRightButtonsEnabled(false);
			setRightButtonText(LocalStrings.getString("btn_edit"));
		}
		onCancel();
		// The sync time is refreshed and saved after every deletion, whether full or partial.
		SyncedList reminderList = dataEngine.getLocalData(UPDataEngine$LocalDataType.REMIND_DAY);
		reminderList.updateSyncTime();
		dataEngine.saveData(UPDataEngine$LocalDataType.REMIND_DAY, reminderList);
	}

	@Override
	protected final void onNavigateByAction(UPID req, String resp, String msg) {
		super.onNavigateByAction(req, resp, msg);
		switch (req.getID()) {
		case 35:
			showLoadFailDefault();
			break;
		case 36:
			dismissDialogs();
			break;
		}
	}

	final void requestReminderList() {
		UPReqParam reqParam = new UPReqParam();
		sendRequestById(35, new UPRequest<UPReqParam>("remind.list", reqParam));
	}

	@Override
	protected final void onRetry() {
		requestReminderList();
	}

	@Override
	protected final String getPageName() {
		return "RemindView";
	}

	@Override
	protected final void onTitleRightClick() {
		// With no reminders, only a toast appears and the mode does not change.
		if (reminders == null || reminders.size() == 0) {
			showToastWithIconMessage(LocalStrings.getString("tip_my_message_empty"));
			return;
		}

		// Toggles edit mode, which swaps the button text and the delete bar together.
		if (adapter.isCheckBoxVisible()) {
			adapter.setCheckBoxVisible(false);
			setRightButtonText(LocalStrings.getString("btn_edit"));
			deleteLayout.setVisibility(View.GONE);
		} else {
			adapter.setCheckBoxVisible(true);
			setRightButtonText(LocalStrings.getString("btn_cancel"));
			deleteLayout.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(onCancel2());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (134 == requestCode && RESULT_OK == resultCode) {
			showLoadingWithColor(Color.WHITE);
			requestReminderList();
		}
	}

}
