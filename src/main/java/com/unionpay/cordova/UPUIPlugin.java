/*
 * Exposes native UI actions to a Cordova web page: a waiting or loading view, toasts, an alert, a
 * selection list, image picking and QR scanning. `execute` accepts the known action names, answers
 * `NO_RESULT` while keeping the callback open, and posts a `PluginRequest` to `handler`, which
 * performs the action on the handler's thread. Image picking runs from the chooser dialog to the
 * gallery or camera, then `onActivityResult` resolves a file path and `compressImageAsync` encodes
 * it off-thread, posting `what` 1 or 2 back to `handler`. Later replies all go through the shared
 * `callbackContext` field, so only one deferred request can be pending at a time.
 */
package com.unionpay.cordova;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;

import com.unionpay.activity.selection.UPActivityScan;
import com.unionpay.network.model.UPID;
import com.unionpay.ui.AvatarActionListener;
import com.unionpay.ui.AvatarSettingDialog;
import com.unionpay.utils.ImageUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.SelectorDialog;
import com.unionpay.widget.SelectorItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUIPlugin extends UPCordovaPlugin {
	/**
	 * Callback of the request still awaiting a later reply; `showAlertView`, `showSelectionView`,
	 * `chooseImage` and `scanQRCode` each overwrite it, so starting a second one before the first
	 * finishes redirects the first one's reply.
	 */
	CallbackContext callbackContext;
	/**
	 * Size bounds handed to `ImageUtils.decodeSampledBitmap`; only `chooseImage` sets them, so
	 * they stay 0 until then.
	 */
	int maxWidth = 0;
	int maxHeight = 0;
    /**
     * File URI given to the camera as its output target in `onOptionTwo` and read back when
     * request 130 returns.
     */
    Uri cameraImageUri = null;

	/**
	 * Maps the EXIF orientation tag to clockwise degrees. A missing tag falls to
	 * `ORIENTATION_NORMAL` and gives 0, and an unreadable file also gives 0, so the image is then
	 * used unrotated.
	 */
	private static int getExifRotation(String path) {
		try {
			ExifInterface oldExif = new ExifInterface(path);
			switch (oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
    		e.printStackTrace();
		}

		return 0;
	}

    /**
     * The loading dialog is shown on the calling thread before the worker starts; the worker's
     * only output is the message it posts to `handler`, which hides that dialog.
     */
    private void compressImageAsync(final String path) {
    	System.gc();
    	showLoadingDialog(LocalStrings.getString("text_bitmap_compressing"));

    	Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
		    	Message m = new Message();
		    	JSONObject obj = new JSONObject();
		    	try {
			    	int rotation = getExifRotation(path);
			    	// A null bitmap skips rotation and encoding, leaves `base64` empty and so ends
			    	// as failure (`what` 2).
			    	Bitmap sourceBitmap = ImageUtils.decodeSampledBitmap(path, maxWidth, maxHeight);
			    	if (sourceBitmap != null && rotation != 0) {
			    		Matrix matrix = new Matrix();
			    		matrix.postRotate(rotation);
			    		// `createBitmap` can return the same instance, so the source is recycled
			    		// only when a new bitmap came back; recycling it otherwise would destroy
			    		// the bitmap still in use.
			    		Bitmap rotated = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
			    		if (rotated != sourceBitmap) {
			    			sourceBitmap.recycle();
			    			sourceBitmap = rotated;
			    		}
			    	}

			    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    	String base64 = "";
			    	// Quality 100 JPEG; if `compress` returns false, `base64` stays empty and the
			    	// result is a failure.
			    	if (sourceBitmap != null && sourceBitmap.compress(CompressFormat.JPEG, 100, baos)) {
			    		base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			    	}

			    	if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			    		sourceBitmap.recycle();
			    		System.gc();
			    	}

			    	// Success needs both a path and encoded data, and it returns the original path
			    	// as `url`, not a path to a re-encoded file.
			    	if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(base64)) {
			    		m.what = 1;
			    		obj.put("url", path);
			    		obj.put("base64", base64);
			    		m.obj = obj;
			    	} else {
			    		m.what = 2;
			    	}
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    		m.what = 2;
		    	} catch (OutOfMemoryError e) {
		    		e.printStackTrace();
		    		m.what = 2;
		    	}

		    	// A message is posted on every path, so the dialog is always hidden and the
		    	// pending callback always gets one reply.
		    	handler.sendMessage(m);
			}
    	});

    	thread.start();
    }

    /**
     * These helpers reply through the shared field, so the caller must have stored the request's
     * callback there first.
     */
    private void sendSuccessResult(JSONObject obj) {
    	sendResult(callbackContext, PluginResult.Status.OK, obj, false);
    }

    private void sendErrorResult() {
    	sendResult(callbackContext, PluginResult.Status.ERROR, "", false);
    }

    private void sendNoResult() {
    	// `keepCallback` true leaves the callback open for the later gallery, camera or scan
    	// result.
    	sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
    }
    
    /**
     * Created without a `Looper`, so it runs on the looper of the thread that built the plugin.
     * `what` 1 and 2 come from `compressImageAsync`; messages from `execute` keep the default
     * `what` 0 and carry a `PluginRequest`.
     */
    final Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message m) {
	    	if (m.what == 1) {
	    		// 调用成功
	    		hideDialog();
				JSONObject obj = (JSONObject) m.obj;
				sendSuccessResult(obj);
	    	} else if (m.what == 2) {
	    		// 调用失败
	    		hideDialog();
	    		sendErrorResult();
	    	} else {
	    		if (!(m.obj instanceof PluginRequest)) {
	    			return;
	    		}

	    		PluginRequest pluginRequest = (PluginRequest) m.obj;
	    		try {
		    		String action = pluginRequest.action;
		    		CordovaArgs args = pluginRequest.args;
		    		CallbackContext callbackContext = pluginRequest.callback;

		    		if ("showWaitingView".equalsIgnoreCase(action)) {
						showLoadingDialog(LocalStrings.getString("tip_processing"));
						callbackContext.success();
					} else if ("showLoadingView".equalsIgnoreCase(action)) {
						showLoadingView();
						callbackContext.success();
					} else if ("showFlashInfo".equalsIgnoreCase(action)) {
						showToast(args.getString(0));
						callbackContext.success();
					} else if ("showAlertView".equalsIgnoreCase(action)) {
						JSONObject json = new JSONObject(args.getString(0));
						showAlertDialog(2, json.optString("title"), json.optString("msg"), json.optString("ok"),
								json.optString("cancel"));
						// The reply comes later through `onAlertConfirmed` or `onAlertCanceled`,
						// which match the id 2 passed above.
						UPUIPlugin.this.callbackContext = callbackContext;
					} else if ("dismiss".equalsIgnoreCase(action)) {
						cancelToast();
						hideDialog();
						showContentView();
						callbackContext.success();
					} else if ("showSelectionView".equalsIgnoreCase(action)) {
						JSONObject json = new JSONObject(args.getString(0));
						JSONArray selectionItems = json.getJSONArray("selections");
						String title = json.getString("title");
						// A missing `selections`, `title` or `index` key throws `JSONException`,
						// which is only logged at the catch below, so the page gets nothing beyond
						// the earlier `NO_RESULT`.
						int defaultSelection = json.getInt("index");
						int length = selectionItems.length();
						SelectorItem[] items = new SelectorItem[length];
						for(int i = 0; i < length; i++) {
							SelectorItem item = new SelectorItem();
							item.leftText = selectionItems.getString(i);
							items[i] = item;
						}
						final SelectorDialog dialog = new SelectorDialog(mWebActivity, title, items, defaultSelection);
						dialog.setClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The clicked row's tag is cast to `Integer` as the chosen index.
								// The field it replies through is set further down, which still
								// runs before any click can be handled on this thread.
								int index = (Integer) v.getTag();
								sendResult(UPUIPlugin.this.callbackContext, PluginResult.Status.OK, String.valueOf(index), false);
							}

						});
						dialog.setMultiLine();
						dialog.show();
						// Keeps the callback open until a row is picked.
						sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
						UPUIPlugin.this.callbackContext = callbackContext;
					} else if ("chooseImage".equalsIgnoreCase(action)) {
						UPUIPlugin.this.callbackContext = callbackContext;
						JSONObject json = new JSONObject(args.getString(0));
						// Both keys are required; if either is absent, `JSONException` ends the
						// action before the dialog appears.
						maxWidth = json.getInt("maxWidth");
						maxHeight = json.getInt("maxHeight");
						AvatarSettingDialog dialog = new AvatarSettingDialog(mWebActivity, imageChooserListener, 
								LocalStrings.getString("text_pic_photo"), LocalStrings.getString("text_take_photo"));
						
						dialog.show();
						sendNoResult();
					} else if ("scanQRCode".equalsIgnoreCase(action)) {
						UPUIPlugin.this.callbackContext = callbackContext;
						Intent intent = new Intent(mWebActivity, UPActivityScan.class);
						intent.putExtra("scan_from", "from_cordova_plugin");
						// Request code 107 is matched in `onActivityResult`.
						startActivityForResult(UPUIPlugin.this, intent, 107);
						sendNoResult();
					}
	    		} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    }
    };
    
    /**
     * Option one opens the gallery (request 129) and option two the camera (request 130);
     * cancelling or the scan option reports an error.
     */
    AvatarActionListener imageChooserListener = new AvatarActionListener() {

		@Override
		public void onOptionOne() {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
	        intent.setType("image/*");
	        try {
	        	startActivityForResult(UPUIPlugin.this, intent, 129);
	        } catch (ActivityNotFoundException e) {
	        	e.printStackTrace();
	        	showToast(LocalStrings.getString("toast_pick_application_not_found"));
	        	sendErrorResult();
	        }
		}

		@Override
		public void onOptionTwo() {
			// Creates an empty file if none exists so the camera gets a real target; a creation
			// failure is only logged.
			File storage = UPUtils.getCameraFile();
			if (!storage.exists()) {
				try {
					storage.getParentFile().mkdirs();
					storage.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			cameraImageUri = Uri.fromFile(storage);			
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);  
				startActivityForResult(UPUIPlugin.this, intent, 130);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				showToast(LocalStrings.getString("toast_unable_toproperly_start_camera"));
				sendErrorResult();
			}
		}

		@Override
		public void onCancel2() {
			sendErrorResult();
		}

		@Override
		public void onScanPhoto() {
			sendErrorResult();
		}
    	
    };
    
    public static String getRealFilePath(Context context, Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                data = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[] { Images.ImageColumns.DATA }, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return data;
    }

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		// This list must match the handler's branches; any other action returns false so Cordova
		// treats it as unknown.
		if ("showWaitingView".equalsIgnoreCase(action)
				|| "showLoadingView".equalsIgnoreCase(action)
				|| "showFlashInfo".equalsIgnoreCase(action)
				|| "showAlertView".equalsIgnoreCase(action)
				|| "dismiss".equalsIgnoreCase(action)
				|| "showSelectionView".equalsIgnoreCase(action)
				|| "chooseImage".equalsIgnoreCase(action)
				|| "scanQRCode".equalsIgnoreCase(action)) {
	    	PluginRequest pluginRequest = new PluginRequest(UPUIPlugin.this, action, args, callbackContext);
	    	Message msg = new Message();
	    	msg.obj = pluginRequest;
	    	
			// The callback is kept open before the work is posted, because each action replies
			// later from the handler.
			sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
	    	handler.sendMessage(msg);
	    	return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 129:
			if (Activity.RESULT_OK == resultCode) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri == null) {
					sendErrorResult();
				} else {
					String imagePath = getRealFilePath(mWebActivity, selectedImageUri);
		    		// The extension test is case-sensitive, so a path ending in `.JPG` is rejected
		    		// with the type-filter toast.
		    		if (TextUtils.isEmpty(imagePath) || 
		    				!(imagePath.endsWith(".jpg") || imagePath.endsWith(".jpeg") 
		    						|| imagePath.endsWith(".png") || imagePath.endsWith(".bmp"))) {
		    			showToast(LocalStrings.getString("toast_cordova_plugin_ui_chooseimage_type_filter"));
		    			sendErrorResult();
		    		} else {
			    		
			    		compressImageAsync(imagePath);
		    		}
				}
			} else {
				sendErrorResult();
			}
			break;
		case 130:
			if (Activity.RESULT_OK == resultCode) {
				if (cameraImageUri == null) {
					sendErrorResult();
				} else {
					// The camera URI has the `file` scheme, so this is just its path.
					String imagePath = getRealFilePath(mWebActivity, cameraImageUri);
					
					File storage = new File(cameraImageUri.getPath());
		            try {  
		                // Adds a copy to the media store; failures are only logged and compression
		                // continues either way.
		                MediaStore.Images.Media.insertImage(mWebActivity.getContentResolver(),  
		                		storage.getAbsolutePath(), storage.getName(), null);  
		            } catch (FileNotFoundException e) {
		                e.printStackTrace();  
		            } catch (OutOfMemoryError e) {
		            	e.printStackTrace();
		            }

		            mWebActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraImageUri)); 

		    		compressImageAsync(imagePath);
				}
			} else {
				sendErrorResult();
			}
			break;
		case 107:
			if (Activity.RESULT_OK == resultCode) {
				// The scanner returns its text in the `value` extra; a missing or empty value
				// counts as failure.
				String result = data.getStringExtra("value");
				if (TextUtils.isEmpty(result)) {
					sendErrorResult();
				} else {
					JSONObject obj = new JSONObject();
					try {
						obj.put("value", result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					sendSuccessResult(obj);
				}
			} else {
				sendErrorResult();
			}
			break;
		}
		
	}
	
	@Override
	public void onAlertConfirmed(UPID id) {
		// Only id 2, the one `showAlertView` uses, answers the pending callback, which is then
		// cleared.
		if (id.getID() == 2) {
    		sendResult(callbackContext, PluginResult.Status.OK, "ok", false);
    		callbackContext = null;
		}
	}
	
	@Override
	public void onAlertCanceled(UPID id) {
		// Cancelling reports `ERROR` with `"cancel"` so the page can tell it apart from
		// confirming.
		if (id.getID() == 2) {
    		sendResult(callbackContext, PluginResult.Status.ERROR, "cancel", false);
    		callbackContext = null;
		}
	}

}
