/*
 * Keeps a static handle to the running application and loads the native library when the class
 * loads. On creation it sets up JNI, configuration, device info, the TSM context and crash
 * handling, in that order.
 */
package com.unionpay.base;

import android.app.Application;

import com.unionpay.tsm.utils.TsmContextHelper;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.CrashHandler;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;

/**
 * 应用入口: 加载本地库, 再读配置(AppConfig 的静态块调用本地方法, DeviceInfo 读配置中的正则), 最后接管崩溃
 */
public class UPApplication extends Application {

	private static UPApplication instance;

	static {
		System.loadLibrary("upwallet");
	}

	public static UPApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// If JNI setup fails, startup stops with an unchecked exception before any later
		// initialiser runs.
		if (!IJniInterface.initJNIEnv(this)) {
			throw new RuntimeException();
		}
		AppConfig.initConfig(this);
		DeviceInfo.init(this);
		TsmContextHelper.init(this);
		CrashHandler.getInstance().init(this);
	}
}
