/*
 * Opens new screens at the page's request. "createWebPage" starts UPActivityWeb with display
 * options copied from a JSON argument and can close the current activity. "OpenNativePage"
 * resolves a target name to an activity class and passes custom key-value parameters as string
 * extras. Unknown actions return false.
 */
package com.unionpay.cordova;

import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.utils.UPLog;
import com.unionpay.utils.LocalStrings;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

public class UPNewPagePlugin extends UPCordovaPlugin {

	public UPNewPagePlugin() {

	}

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {

		UPLog.e("UPNewPagePlugin", action + " args" + args.toString());
		boolean result = false;
		if ("createWebPage".equalsIgnoreCase(action)) {

			JSONObject json = new JSONObject(args.getString(0));
			Intent mIntent = new Intent(mWebActivity, UPActivityWeb.class);
			// optString yields an empty string for missing keys, so every extra is always set.
			mIntent.putExtra("title", json.optString("title"));
			mIntent.putExtra("url", json.optString("url"));
			mIntent.putExtra("loading", json.optString("loading"));
			mIntent.putExtra("waiting", json.optString("waiting"));
			/* 工具栏显示隐藏 */
			mIntent.putExtra("toolbar", json.optString("toolbar"));
			mIntent.putExtra("last_native_is_login",
					mWebActivity.isLastNativeLogin());
			// The new page is started and success is reported before the current activity may be
			// finished.
			startActivity(mIntent);
			callbackContext.success();
			String isFinish = json.optString("isFinish");
			if (!TextUtils.isEmpty(isFinish)) {
				// Only the exact value "1" closes the current activity; any other value leaves it
				// open.
				if (isFinish.equals("1")) {
					mWebActivity.finish();
				}
			}
			result = true;
		}

		else if ("OpenNativePage".equalsIgnoreCase(action)) {
			// 加载新的页面，由前端发出加载新页面的协议

			JSONObject jObjNative = new JSONObject(args.getString(0));
			String target = jObjNative.getString("target");

			Class<?> Clazz;
			try {
				// The target is mapped through LocalStrings to a fully qualified class name before
				// loading.
				Clazz = Class.forName(LocalStrings.getString(target));
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
				UPLog.v("Activity:" + LocalStrings.getString(target)
						+ " is not find.   target = " + target);
				// An unknown class falls back to the base plugin's handling instead of failing.
				return super.execute(action, args, callbackContext);

			}
			// Missing "params" throws JSONException, so the target activity is not started.
			JSONObject params = jObjNative.getJSONObject("params");// 自定义key-value对
			Intent mIntent = new Intent(mWebActivity, Clazz);
			Iterator<?> notexist = params.keys();
			while (notexist.hasNext()) {
				String key = (String) notexist.next();
				mIntent.putExtra(key, params.getString(key));
			}

			startActivity(mIntent);// 这就是要jump到的目标activity
			callbackContext.success();
			result = true;

		}
		return result;
	}
}
