/*
 * Reads and appends bill history for an app id on behalf of the web page, using the bills store
 * from AppDataManager. getHistory returns the stored bills as JSON, or an empty ERROR. addHistory
 * adds an entry for a mobile number, commits the store and saves it, then answers OK or an error
 * object with code "01".
 */
package com.unionpay.clientbase;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.BillItem;
import com.unionpay.data.BillStore;
import com.unionpay.data.UPBills;
import com.unionpay.utils.StringResources;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WEB页：与账单交互
 */
public class UPWebBillPlugin extends UPCordovaPlugin {

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		// Parsing runs before the action check, so every call, even an unhandled one, needs a JSON
		// first argument with appid or a JSONException is thrown.
		JSONObject json = new JSONObject(args.getString(0));
		String appId = json.getString("appid");
		AppDataManager appDataManager = AppDataManager.getInstance(
				mWebActivity.getApplicationContext());
        BillStore bills = appDataManager
                .getStore("bills");
		if ("getHistory".equalsIgnoreCase(action)) {
			UPBills data = (UPBills) bills.getBills(appId, false);
			// A null result is answered with an ERROR carrying an empty string.
			if (data != null) {
			    JSONObject obj = new JSONObject(data.getJsonString());
			    sendResult(callbackContext, PluginResult.Status.OK, obj, false);
			} else {
			    sendResult(callbackContext, PluginResult.Status.ERROR, "", false);
            }
			
			result = true;
		} else if ("addHistory".equalsIgnoreCase(action)) {
			String mobile = json.getString("mobile");
			UPBills data = (UPBills) bills.getBills(appId, true);
			
			BillItem item = new BillItem();
			item.setMobile(mobile);
			
			// The style is set to 6 before the item is added, and the app timestamp is refreshed
			// after.
			data.setStyle(6);
			data.addBillAfterCheck(item);
			data.updateAppTimestamp();
			bills.commit();
			// commit runs before saveStore, and the answer depends only on whether saveStore
			// reports success.
			if (appDataManager.saveStore("bills", bills)) {
			    sendResult(callbackContext, PluginResult.Status.OK, "", false);
			} else {
			    JSONObject obj = new JSONObject();
				try {
					obj.put("code", "01");
					obj.put("desc", StringResources.getString("error_operation_fail"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    sendResult(callbackContext, PluginResult.Status.ERROR, obj, false);
			}
			result = true;
		}
		
		return result;
	}

}
