/*
 * Handles message 1 posted by CardScanResultListener on the scanner screen and turns the scan
 * result into a launch of the card check screen with request code 141. The launch carries the
 * image, the recognised number and the scanner's source, certification status and bind type; other
 * message codes are ignored.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.intsig.ccrengine.CCREngine.ResultData;

import java.io.ByteArrayOutputStream;
import java.util.Map;

final class ScanResultHandler extends Handler {

	final UPActivityScanCardNumber activity;

	ScanResultHandler(final UPActivityScanCardNumber activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1: {
				final Map<String, Object> scanRet = (Map<String, Object>) msg.obj;
				final Intent intent = new Intent(activity, UPActivityScanCardCheck.class);
				final Bitmap bmp = (Bitmap) scanRet.get("scan_bitmap");
				// The bitmap travels as JPEG bytes at quality 100; the check screen decodes the
				// same "scan_bitmap" key with BitmapFactory.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				intent.putExtra("scan_bitmap", baos.toByteArray());
				intent.putExtra("cardSource", activity.cardSource);
				intent.putExtra("scan_cardnum", ((ResultData) scanRet.get("result")).getCardNumber());
				intent.putExtra("certStat", activity.certStatus);
				intent.putExtra("type", activity.bindType);
				activity.startActivityForResult(intent, 141);
			}
				break;

			default:
				break;
		}
		super.handleMessage(msg);
	}
}
