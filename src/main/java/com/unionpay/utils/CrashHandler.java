/*
 * Replaces the default uncaught-exception handler with a singleton that logs the crash, clears
 * notifications, shows a crash toast and then passes the exception on to the handler that was
 * installed before it. init must run first, because uncaughtException uses the stored context.
 */
package com.unionpay.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** CrashHandler实例 */
	private static CrashHandler instance = new CrashHandler();

	/** 程序的Context对象 */
	Context context;

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/** 获取CrashHandler实例 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 *            上下文对象
	 */
	public final void init(Context ctx) {
		this.context = ctx;
		// The previous handler is captured before it is replaced, so the crash can still be
		// forwarded to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public final void uncaughtException(Thread thread, final Throwable ex) {
		ex.printStackTrace();

		// 同步记录日志
		if (AppConfig.crashLogToFile) {
			UPLog.writeCrashFile(ex);
		}
		// Runs on every crash, whether or not crashLogToFile is set.
		UPLog.writeCrashFileForCommit(ex);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		Thread thr = new Thread() {
			@Override
			public final void run() {
				Looper.prepare();
				Toast.makeText(context, LocalStrings.getString("error_crash"), Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		};
		thr.start();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// When no earlier handler existed, this method simply returns after the toast delay.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}

	}

}
