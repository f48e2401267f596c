/*
 * Hands a share request from the web page to a separate share activity, and answers the page when
 * that activity returns. The callback is held in a field between execute and onActivityResult,
 * matched by request code 111.
 */
package com.unionpay.clientbase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPSharePlugin extends UPCordovaPlugin {
	/**
	 * Only one share can be pending; a second call replaces the stored callback.
	 */
	private CallbackContext shareCallback;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		if ("share".equalsIgnoreCase(action)) {
			shareCallback = callbackContext;
			JSONObject options = new JSONObject(args.getString(0));
			String shareStr = options.getString("shareStr");
			String url = options.getString("shareUrl");
			// shareStr, shareUrl and shareImg are all required, since getString throws
			// JSONException if any is missing. The image arrives as Base64 and is decoded to a
			// Bitmap to put in the intent.
			byte[] base64Data = Base64.decode(options.getString("shareImg"),
					Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(base64Data, 0,
					base64Data.length);
			Intent intent = new Intent();
			intent.setClassName(mWebActivity,
					"com.unionpay.client3.menu.UPActivityShare");
			intent.putExtra("share_content", shareStr);
			intent.putExtra("url", url);
			intent.putExtra("image", bitmap);
			intent.putExtra("share_from_flag", 3);
			mWebActivity.startActivityForResult(this, intent, 111);
			sendResult(shareCallback,PluginResult.Status.NO_RESULT,  true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (111 == requestCode) {
			sendResult(shareCallback, PluginResult.Status.OK, false);
			// -1 is Activity.RESULT_OK; on that result the web activity closes as well.
			if (-1 == resultCode) {
				mWebActivity.finish();
			}
		}
	}

}
