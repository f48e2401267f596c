/*
 * Cordova plugin that keeps per-app bill history in the local BILLS data list. Both actions read a
 * JSON argument carrying an appid. getHistory returns that app's bills as JSON, or ERROR with an
 * empty message when there are none. addHistory appends a record holding the given mobile number,
 * updates the timestamps and saves the whole list, and reports a failed save with code 01.
 */
package com.unionpay.cordova;

import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.BillRecord;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPBills;
import com.unionpay.data.UPDataEngine;
import com.unionpay.gson.GsonHolder;
import com.unionpay.utils.LocalStrings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebBillPlugin extends UPCordovaPlugin {
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;

		// Parsing happens before the action check, so any action, even an unknown one, throws
		// JSONException if the first argument is not JSON carrying an appid.
		JSONObject json = new JSONObject(args.getString(0));
		String appid = json.getString("appid");
		UPDataEngine engine = UPDataEngine.getInstance(mWebActivity
				.getApplicationContext());
		SyncedList list = engine
				.getLocalData(UPDataEngine$LocalDataType.BILLS);
		if ("getHistory".equalsIgnoreCase(action)) {
			UPBills bills = (UPBills) list.getById(appid);
			if (bills != null) {
				String res = GsonHolder.getGson().toJson(bills);
				JSONObject obj = new JSONObject(res);
				sendResult(callbackContext, Status.OK, obj, false);
			} else {
				sendResult(callbackContext, Status.ERROR, "", false);
			}
			result = true;
		} else if ("addHistory".equalsIgnoreCase(action)) {
			String mobile = json.getString("mobile");
			UPBills bills = (UPBills) list.findOrCreate(appid, true,
					UPBills.class);
			BillRecord br = new BillRecord();
			br.setMobile(mobile);
			bills.setStyle(6);
			bills.addBillAfterCheck(br);
			bills.updateAppTimestamp();
			list.updateSyncTime();
			// saveData is handed the whole BILLS list; a false return becomes an ERROR reply with
			// code 01 and a localized description.
			if (engine.saveData(UPDataEngine$LocalDataType.BILLS, list)) {
				sendResult(callbackContext, Status.OK, "", false);
			} else {
				JSONObject jsonerror = new JSONObject();
				try {
					jsonerror.put("code", "01");
					jsonerror.put("desc", LocalStrings
							.getString("error_operation_fail"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendResult(callbackContext, Status.ERROR, jsonerror, false);
			}
			result = true;
		}

		return result;
	}

}
