/*
 * Runs one NetConnection request on a new thread. It then passes the status code and response
 * bytes to the callback on the thread that created the task. run posts a what=0 message through
 * the Handler, and handleMessage unpacks that message.
 */
package com.unionpay.mpay.utils;

import android.os.Handler;
import android.os.Message;

import com.unionpay.mpay.net.NetConnection;
import com.unionpay.mpay.net.NetRequest;

/** 
 * @ClassName NetworkTask 
 * @Description 异步网络请求任务类.
 *
 */
public final class NetworkTask implements Handler.Callback, Runnable {
	private NetRequest request = null;
	private Handler handler = null;
	private BinaryResultCallback callback = null;
	
	public NetworkTask(String url, BinaryResultCallback callback) {
		request = new NetRequest(url);
		// Handler(this) binds to the Looper of the constructing thread. The task must therefore be
		// created on a thread that has a Looper, and onResult runs on that thread.
		handler = new Handler(this);
		this.callback = callback;
	}
	
	public final void start2() {
		(new Thread(this)).start();
	}
	
	@Override
	public final boolean handleMessage(Message msg)
	{
		switch(msg.what) {
		case 0: {
			if (null != callback) {
				byte[] data = null;
				if (null != msg.obj) {
					data = (byte[])msg.obj;
				}
				callback.onResult(msg.arg1, data);
			}
		}
			break;
		}
		
		return true;
	}

	@Override
	public final void run() {
		NetConnection conn = new NetConnection(request);
		int result = conn.execute();
		// 发送消息给主线程进行通知
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = result;
		msg.obj = conn.getResponseData();
		handler.sendMessage(msg);
	}
}
