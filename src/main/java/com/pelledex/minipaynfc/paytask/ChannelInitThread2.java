/*
 * Runs the secure-channel handshake on its own thread. It polls until the controller is
 * initialized, then calls the channel session's handshake with the controller's host and parsed
 * port, and stores the handshake duration and a start timestamp on the controller. On failure it
 * posts a failure result to the controller's handler and returns. On success it sets channelReady,
 * which PayThread polls before sending, posts any pending hint, and then runs this thread's
 * looper.
 */
package com.pelledex.minipaynfc.paytask;

import android.os.Looper;

import java.util.Date;

import com.pelledex.util.jwbaseutil.LogUtil;

/**
 * VPN联机任务线程，负责建立安全通道.
 *
 */
final class ChannelInitThread2 extends Thread {

	/**
	 * 线程的实现对象.
	 */
	final PayTask controller;

	/**
	 * 构造.
	 * @param controller 线程的实现对象实例
	 */
	ChannelInitThread2(final PayTask controller) {
		super();
		this.controller = controller;
	}

	/**
	 * 建立安全通道.
	 */
	@Override
	public final void run() {
		// 需要打开loop
		Looper.prepare();
		int result;
		try {
			// 等待初始化完成
			while (!controller.initialized) {
				// Polls every 100 ms with no timeout, so the handshake never starts until
				// initialized becomes true.
				Thread.sleep(100);
			}
			Date firstDateTemp = new Date(System.currentTimeMillis());
			// 安全通道认证接口
			result = controller.channelSession.nfcHandshake(controller.host,
					Integer.parseInt(controller.port));
			Date lastDateTemp = new Date(System.currentTimeMillis());
			controller.firstDate = new Date(System.currentTimeMillis());
			// lastMillis is the handshake duration, for example 1350 - 1000 = 350 ms. firstDate is
			// taken after the handshake, so PayThread's trade time excludes it.
			controller.lastMillis = lastDateTemp.getTime()
					- firstDateTemp.getTime();
			LogUtil.log("timecheck",
					"安全通道建立:" + String.valueOf(controller.lastMillis));
		} catch (Exception e) {
			// Any exception lands here, including a NumberFormatException from a non-numeric port.
			// channelReady stays false and no looper is started.
			controller.handler
					.obtainMessage(
							Integer.MIN_VALUE,
							PayTask.buildResultJson(
									36866,
									1879048192,
									"安全通道初始化失败", null)).sendToTarget();
			return;
		}
		if (result != 0) {
			// A nonzero handshake result also leaves channelReady false.
			controller.handler
					.obtainMessage(
							Integer.MIN_VALUE,
							PayTask.buildResultJson(
									36866,
									1879048192,
									"安全通道初始化失败", null)).sendToTarget();
		} else {
			// 认证通道通信建立成功标志
			controller.channelReady = true;
			// 若有待提示的信息，发送进度消息
			if (controller.requestActive) {
				controller.handler.obtainMessage(
						Integer.MIN_VALUE,
						PayTask.buildResultJson(
								36865, 3,
								controller.hintMessage, null)).sendToTarget();
			}
			// 等待消息处理
			Looper.loop();
		}
	}
}
