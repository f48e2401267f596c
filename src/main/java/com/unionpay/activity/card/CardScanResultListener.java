/*
 * Bridges the scan view's recognition callback to the card-number scanner: each result and its
 * image are packed into a map under "result" and "scan_bitmap" and posted as message 1 to that
 * activity's resultHandler.
 */
package com.unionpay.activity.card;

import android.graphics.Bitmap;
import android.os.Message;

import com.intsig.ccrengine.CCREngine.ResultData;
import com.unionpay.widget.ScanResultListener;

import java.util.HashMap;
import java.util.Map;

final class CardScanResultListener implements ScanResultListener {

	final UPActivityScanCardNumber activity;
	CardScanResultListener(final UPActivityScanCardNumber activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(final ResultData res, final Bitmap bmp) {
		final Map<String, Object> retParams = new HashMap<String, Object>();
		retParams.put("result", res);
		retParams.put("scan_bitmap", bmp);
		final Message msg = activity.resultHandler.obtainMessage(
				1, retParams);
		msg.sendToTarget();
	}

}
