/*
 * Cordova plugin action that reads a JSON argument holding share text, a URL and a Base64-encoded
 * image, decodes the image to a Bitmap and opens UPActivityShare for a result under request code
 * 105. execute keeps the callback context so onActivityResult can report back to the same
 * JavaScript caller. If the share screen returns RESULT_OK, the hosting web activity is finished.
 */
package com.unionpay.cordova;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.unionpay.activity.mine.UPActivityShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPSharePlugin extends UPCordovaPlugin {
    
    /**
     * Set on each "share" call and read in onActivityResult, so a newer share call replaces the
     * context of an earlier one.
     */
    private CallbackContext callbackContext;
    
    @Override
    public boolean execute(String method, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        boolean rst = true;
        // Any other action name makes execute return false.
        if ("share".equalsIgnoreCase(method)) {
            this.callbackContext = callbackContext;
            
            // getString throws JSONException if any of the three keys is missing, so the share
            // screen is never opened then.
            JSONObject json = new JSONObject(args.getString(0));
            String content = json.getString("shareStr");
            String shareUrl = json.getString("shareUrl");
            String shareImg = json.getString("shareImg");
            byte[] shareImgBytes = Base64.decode(shareImg, Base64.DEFAULT);
            Bitmap shareImgBitmap = BitmapFactory.decodeByteArray(shareImgBytes, 0, shareImgBytes.length);
            Intent intent = new Intent(mWebActivity, UPActivityShare.class);
            intent.putExtra( "share_content", content);
            intent.putExtra( "url", shareUrl);
            intent.putExtra("image", shareImgBitmap);
            intent.putExtra("share_from_flag", 3);
            // Request code 105 must match the check in onActivityResult.
            mWebActivity.startActivityForResult(this, intent, 105);
            // Sent right after launch, before the user acts on the share screen.
            sendResult(this.callbackContext, PluginResult.Status.NO_RESULT, true);
        } else {
            rst = false;
        }
        return rst;
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        super.onActivityResult( requestCode, resultCode, intent );
        if( 105 == requestCode )
        {
            // Sent for every result code, including a cancelled share.
            sendResult(this.callbackContext, PluginResult.Status.OK, false);
            if( Activity.RESULT_OK == resultCode )
            {
                mWebActivity.finish();
            }
        }
    }
}
