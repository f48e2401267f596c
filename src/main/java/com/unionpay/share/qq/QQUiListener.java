/*
 * Adapts Tencent SDK callbacks to ShareCallback by posting each event as a Message to a Handler,
 * so ShareCallback runs on the thread whose Looper created this listener. The message code what is
 * 0 for complete, 1 for error and 2 for cancel.
 */
package com.unionpay.share.qq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.unionpay.share.ShareCallback;

public final class QQUiListener implements IUiListener {

	ShareCallback listener;
	private boolean cancelled;
	private Context context;

	public QQUiListener(Context context, ShareCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void onCancel() {
		if (!cancelled) {
			Message m = handler.obtainMessage();
			m.what = 2;
			handler.sendMessage(m);
		}
	}

	public final void onComplete(Object response) {
		if (!cancelled) {
			Message m = handler.obtainMessage();
			m.what = 0;
			m.obj = response;
			handler.sendMessage(m);
		}
	}

	public final void onError(UiError e) {
		if (!cancelled) {
			Message m = handler.obtainMessage();
			m.what = 1;
			m.obj = e;
			handler.sendMessage(m);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so the creating thread must have a Looper.
	 * An error always reports type 5, even when the listener was created by QZoneShare.
	 */
	private Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listener.onSuccess();
				break;

			case 1:
				UiError error = (UiError) msg.obj;
				listener.onFailure(5, error.errorCode,
						error.errorMessage);
				break;

			case 2:
				listener.onCancel();
				break;

			default:
				break;
			}
		}

	};

}
