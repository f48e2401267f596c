/*
 * Decodes camera preview frames with ZXing on the looper passed at construction. handleMessage
 * tries a frame once, then once more after transformForRetry, resetting the shared reader after
 * each attempt. A decoded text is accepted only while the activity's scanDone flag is unset; it is
 * handled on the UI thread, after which preview is requested again. Every other outcome calls
 * finishDecode at once, so each message ends in a new preview request whenever the scan controller
 * exists.
 */
package com.unionpay.activity.selection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.unionpay.ui.PreviewFrame;
import com.unionpay.utils.UPLog;

final class ScanHandler extends Handler {

	final UPActivityScan scanActivity;

	public ScanHandler(UPActivityScan activity, Looper mainLooper) {
		super(mainLooper);
		scanActivity = activity;
	}

	/**
	 * Cleared by finishDecode once a frame has been handled.
	 */
	boolean decoding = false;

	final void finishDecode() {
		if (scanActivity.scanController != null) {
			scanActivity.scanController.requestPreview();
		}
		decoding = false;
	}

	@Override
	public final void handleMessage(final Message message) {
		// The reader is created lazily on the first message and reused for later frames.
		if (scanActivity.multiFormatReader == null) {
			scanActivity.multiFormatReader = new MultiFormatReader();
		}
		BinaryBitmap binMap;
		Result rawResult = null;
		if (message.obj instanceof PreviewFrame) {
			PreviewFrame frame = (PreviewFrame) message.obj;
			binMap = new BinaryBitmap(new HybridBinarizer(frame));
			try {
				rawResult = scanActivity.multiFormatReader
						.decodeWithState(binMap);
			} catch (NotFoundException e) {
			} finally {
				scanActivity.multiFormatReader.reset();
			}
			// The retry decodes the same frame object after transformForRetry changes it, with a
			// fresh binarizer.
			if (rawResult == null) {
				// retry once on the transformed frame
				frame.transformForRetry();
				binMap = new BinaryBitmap(new HybridBinarizer(frame));
				try {
					rawResult = scanActivity.multiFormatReader
							.decodeWithState(binMap);
				} catch (NotFoundException e) {
				} finally {
					scanActivity.multiFormatReader.reset();
					UPLog.d("send end");
				}
			}
			// On acceptance, finishDecode is deferred into the UI runnable after handleScanResult,
			// while markScanDone is called here on this handler's thread right after posting.
			if (rawResult != null && !scanActivity.scanDone) {// 扫描成功
				final String resultText = rawResult.getText();
				UPLog.d("scan result:" + resultText);

				scanActivity.runOnUiThread(new Runnable() {

					@Override
					public final void run() {
						scanActivity
								.handleScanResult(resultText);
						finishDecode();
					}
				});
				scanActivity.markScanDone();
			} else {
				finishDecode();
			}
		} else {
			finishDecode();
		}
	}
}
