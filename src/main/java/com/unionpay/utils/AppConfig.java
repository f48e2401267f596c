/*
 * Holds process-wide configuration that a static initializer fixes once: server addresses and the
 * logging and debug flags come from IJniInterface, and the storage directories are built from
 * UPUtils work folders. initConfig compares the bundled assets config.ini with the copy under
 * configDir by its integer "v" field, keeps the newer one on disk and hands the chosen JSON to
 * LocalStrings. loadConfig only reloads the local copy. A config failure that initConfig cannot
 * recover from shows a toast and kills the process through showErrorAndExit.
 */
package com.unionpay.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.unionpay.tsm.utils.FileIoUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 功能相关定义
 */
public final class AppConfig {

	public static final String serverUrl;
	public static final String walletServerUrl;
	public static final String walletRequestUrl;

	/** 数据文件存储 */
	public static final UPUtils.Path dataPath;

	/** 工作文件夹 */
	public static final String workFolder;
	/** 存放各文件配置文件目录 */
	public static final String configDir;
	/** 日志文件目录 */
	public static final String logDir;
	/** 下载目录 */
	public static final String downloadDir;
	/** 崩溃文件路径 */
	public static final String crashDir;

	/** 是否记录崩溃日志到文件 */
	public static final boolean crashLogToFile;
	/** 是否记录日志到文件 */
	public static final boolean logToFile;

	public static final boolean debugMode;

	/** 混合页面加载路径 */
	public static final String hybridHtmlUrl;

	/**
	 *  初始化静态变量
	 */
	static {
		// 设置服务器地址
		serverUrl = IJniInterface.getServerURL();

		walletServerUrl = IJniInterface.getWalletServerURL();

		walletRequestUrl = IJniInterface.getWalletRequestURL();

		/*
		 * 设置数据路径，用于存放数据文件
		 */
		dataPath = UPUtils.Path.DATA;

		/*
		 * 设置工作文件夹
		 */
		workFolder = UPUtils.getWorkFolder(dataPath);

		/*
		 * 设置配置文件目录
		 */
		configDir = workFolder + "walletappconfig/";

		/*
		 * 设置日志存储目录文件夹
		 */
		logDir = UPUtils.getWorkFolder(UPUtils.Path.SDCARD) + "walletlog/";

		/*
		 * 设置下载文件目录
		 */
		downloadDir = UPUtils.getWorkFolder(UPUtils.Path.SDCARD) + "walletdownload/";

		/*
		 * 设置崩溃日志存放目录
		 */
		crashDir = logDir + "crash/";

		/*
		 * 决定崩溃日志是否需要储存本地
		 */
		crashLogToFile = IJniInterface.crashLogToFile();

		/*
		 * 决定日志是否需要储存本地
		 */
		logToFile = IJniInterface.logToFile();

		/*
		 * 是否处于调试模式
		 */
		debugMode = IJniInterface.isDebugMode();

		// Plain concatenation: the result is walletServerUrl followed by "/hybrid_v3/html/", so a
		// server URL that already ends in a slash yields a double slash.
		hybridHtmlUrl = walletServerUrl + "/hybrid_v3/html/";

	}

	/**
	 * 加载配置文件
	 */
	public static void loadConfig() {
		// A missing or unparsable local file leaves LocalStrings untouched, and any error is only
		// printed.
		File configFile = new File(AppConfig.configDir, "config.ini");
		if (configFile.exists()) {
			try {
				String json = FileIoUtils.readFile(configFile);
				JSONObject config = new JSONObject(json);
				LocalStrings.load(config);
			} catch (Exception e) {
				// 忽略此异常.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从assets目录读取配置文件，并保存或覆盖到本地
	 * 
	 * @param ctx
	 *            上下文对象
	 */
	public static void initConfig(final Context ctx) {
		JSONObject assetsConfig;
		int assertsVersion;
		try {
			String json = FileIoUtils.readStreamAsString(ctx.getAssets().open("config.ini"));
			assetsConfig = new JSONObject(json);
			assertsVersion = assetsConfig.getInt("v");
		} catch (Exception e) {
			e.printStackTrace();
			showErrorAndExit(ctx, "读取配置文件失败");
			// The return is required because assetsConfig and assertsVersion are unassigned on
			// this path, and showErrorAndExit only kills the process after its sleep.
			return;
		}

		File configFile = new File(AppConfig.configDir, "config.ini");

		if (!configFile.exists()) {
			try {
				FileIoUtils.writeStringToFile(assetsConfig.toString(), configFile);
				LocalStrings.load(assetsConfig);
			} catch (Exception e) {
				e.printStackTrace();
				showErrorAndExit(ctx, "读取配置文件失败");
			}
		} else {
			int localVersion;
			JSONObject localConfig = null;
			try {
				String json = FileIoUtils.readFile(configFile);
				localConfig = new JSONObject(json);
				// A read or parse failure sets the version to -1, which is below any asset version
				// of zero or more, so the file is overwritten.
				localVersion = localConfig.getInt("v");
			} catch (Exception e) {
				e.printStackTrace();
				localVersion = -1;
			}

			// Short-circuit order matters: when the local file is older, LocalStrings.load is
			// never called on it; otherwise the local file is loaded, and a false result also
			// falls back to the asset copy. Example: local v 3 and asset v 3 with a successful
			// load keeps the local file, while local v 2 and asset v 3 overwrites it.
			if (localVersion < assertsVersion || !LocalStrings.load(localConfig)) {
				try {
					FileIoUtils.writeStringToFile(assetsConfig.toString(), configFile);
					if (!LocalStrings.load(assetsConfig)) {
						throw new Exception();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorAndExit(ctx, "读取配置文件失败");
				}
			}
		}
	}

	/**
	 * 显示文本并退出进程
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param msg
	 *            显示消息
	 */
	private static void showErrorAndExit(final Context ctx, final String msg) {
		// Toast needs a Looper on the thread that shows it, so a helper thread prepares one and
		// loops forever; it ends only when the process is killed.
		Thread thread = new Thread() {
			@Override
			public final void run() {
				Looper.prepare();
				Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		};
		thread.start();
		try {
			// Gives the long toast about three seconds on screen before the process kills itself.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
