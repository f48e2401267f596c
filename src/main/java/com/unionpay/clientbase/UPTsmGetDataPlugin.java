/*
 * Builds a JSON object from the app's SE settings and passes it as a string to the callback's
 * success. When SE is enabled, the object also holds the availability reported by one of three SE
 * manager singletons, chosen by the configured SE type.
 */
package com.unionpay.clientbase;

import com.unionpay.data.AppDataManager;
import com.unionpay.tsm.ese.huawei.HuaweiSeManager;
import com.unionpay.tsm.ese.samsung.SamsungSeManager;
import com.unionpay.tsm.ese.zte.ZteSeManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

public class UPTsmGetDataPlugin extends UPCordovaPlugin {

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		if("".equals(action)){
		  AppDataManager dataManager = AppDataManager.getInstance(mWebActivity);
		  JSONObject obj = new JSONObject();
		  // The managers are queried only when isSeEnabled is true; otherwise, or when no type
		  // branch matches, false is stored.
		  if(dataManager.isSeEnabled()){
		      obj.put("", true);
		      String seType = dataManager.getSeConfig().getSeType();
		      if("".equals(seType)){
		          obj.put("", SamsungSeManager.getInstance(mWebActivity).isAvailable());
		      }else if("".equals(seType)){
		          obj.put("", ZteSeManager.getInstance(mWebActivity).isAvailable());
		      }else if("".equals(seType)){
		          obj.put("", HuaweiSeManager.getInstance(mWebActivity).isAvailable());
		      }else{
		          obj.put("", false);
		      }
		  }else{
		      obj.put("", false);
		  }
		  callbackContext.success(obj.toString());
		}
		return false;
	}

}
