/*
 * Collects device and app facts behind static getters: screen metrics, package version, an asset
 * channel, the telephony device ID, a root flag and a mobile type code. init stores the context
 * that most getters need, so it must run first; it also works out the mobile type from the device
 * name and saves it in UpPreferences. Version, channel and device ID are read lazily and cached in
 * static fields once a non-null value is found. The root flag is computed once when the class
 * loads.
 */
package com.unionpay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设备相关信息
 */
public final class DeviceInfo {

	/** 上下文对象 */
	private static Context context;

	/** 平台ID */
	private static String appId;

	/** 平台密码 */
	private static String appSecret;

	/** UID */
	private static String deviceId;

	/** 渠道号 */
	private static String channel;

	/** 是否已经ROOT */
	private static boolean isRooted;

	/** 版本码 */
	private static String versionCode;

	/** 版本名 */
	private static String versionName;

	/** 客户端操作系统类型（ios或android等） */
	private static String osType = "android";

	/** 系统类型: 1:android */
	private static int mobileType = 1;

	/** 系统区分标志 */
	private static String platform = "android";

	/**
	 * 获取手机类型
	 * 
	 * @return 手机类型
	 */
	public static int getMobileType() {
		// Reads the stored preference written by setMobileType rather than the mobileType field.
		return UpPreferences.getInt2(context.getApplicationContext(), "mobileType");
	}

	private static void setMobileType(int type) {
		mobileType = type;
		UpPreferences.putInt(context, "mobileType", type);
	}

	/*
	 * 初始化设备信息并判断设备类型
	 * 4为小米MIUI系统设备
	 * 3为华为设备
	 * 1为其他设备
	 */
	public static void init(Context ctx) {
		context = ctx;

		appId = "0000";

		// Build.VERSION.SDK is a numeric string, so this yields the API level used by the
		// thresholds below.
		int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);

		// 设备号
		String deviceName = DeviceInfo.getDeviceModel();
		String deviceManufacturer = android.os.Build.MANUFACTURER;

		// Brand, model and manufacturer are joined, e.g. brand B, model M and maker X give "B_MX".
		// Three LocalStrings regex and replacement pairs then normalise the name before the
		// containment checks.
		deviceName = deviceName + deviceManufacturer;

		deviceName = deviceName.replaceAll(LocalStrings.getString("regex_type_xiaomi"),
				LocalStrings.getString("replace_type_xiaomi"));
		deviceName = deviceName.replaceAll(LocalStrings.getString("regex_type_miui"),
				LocalStrings.getString("replace_type_miui"));
		deviceName = deviceName.replaceAll(LocalStrings.getString("regex_type_huawei"),
				LocalStrings.getString("replace_type_huawei"));

		int type = UpPreferences.getInt2(ctx, "mobileType");

		// && binds tighter than ||, so a stored 4 or 3 is kept as it is. A stored 0 picks 4 or 3
		// only if the normalised name contains the matching replacement string and the API level
		// is at least 8 or 11 respectively. Every other case, including a stored 1, ends in 1.
		if (type == 4 || type == 0 && (deviceName.contains(LocalStrings.getString("replace_type_xiaomi")) || deviceName
				.contains(LocalStrings.getString("replace_type_miui"))) && sdk >= 8) {
			setMobileType(4);
		} else if (type == 3 || type == 0 && deviceName.contains(LocalStrings.getString("replace_type_huawei"))
				&& sdk >= 11) {
			setMobileType(3);
		} else {
			setMobileType(1);
		}
	}

	/**
	 * 设置平台号
	 * 
	 * @param appId
	 *            平台号
	 */
	public static void setAppId(String appId) {
		DeviceInfo.appId = appId;
	}

	/**
	 * 获取操作系统名称
	 * 
	 * @return 操作系统名称
	 */
	public static String getOsName() {
		return osType;
	}

	/**
	 * 设置平台密码
	 * 
	 * @param appSecret
	 *            平台密码
	 */
	public static void setAppSecret(String appSecret) {
		DeviceInfo.appSecret = appSecret;
	}

	/**
	 * 获取系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getSdkVersion() {
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 检测SU权限
	 * 
	 * @param filePath
	 *            SU路径
	 * @return 是否有SU权限
	 */
	private static boolean checkSuBinary(String filePath) {
		boolean ret = false;
		Process suProcess = null;

		try {
			suProcess = Runtime.getRuntime().exec("ls -l " + filePath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(suProcess.getInputStream()));
			String line = reader.readLine();
			if (line != null && line.length() >= 4) {
				// In ls -l output the fourth character is the owner execute position, e.g.
				// "-rwsr-xr-x" gives 's'; either 's' or 'x' counts as executable.
				char flag = line.charAt(3);
				if (flag == 's' || flag == 'x')
					ret = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (suProcess != null) {
				suProcess.destroy();
			}
		}
		return ret;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getDeviceModel() {
		return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
	}

	/**
	 * 获取平台ID
	 * 
	 * @return 平台ID
	 */
	public static String getAppId() {
		return appId;
	}

	/**
	 * 获取平台密码
	 * 
	 * @return 平台密码
	 */
	public static String getAppSecret() {
		return appSecret;
	}

	/**
	 * 获取设备ID
	 * 
	 * @return 设备ID
	 */
	public static String getDeviceId2() {
		if (deviceId == null) {
			try {
				deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) {
				// 权限不足
				e.printStackTrace();
				// Caching "" means a permission failure is not retried, while a null ID from the
				// service stays uncached and is queried again on the next call.
				deviceId = "";
			}
		}
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 获取版本编码
	 * 
	 * @return 版本编码
	 */
	public static String getVersionCode() {
		if (versionCode == null) {
			try {
				versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// A lookup failure leaves the cache null, so the next call retries; callers get "" in the
		// meantime.
		return versionCode == null ? "" : versionCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 版本名称
	 */
	public static String getVersionName() {
		if (versionName == null) {
			try {
				versionName = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName == null ? "" : versionName;
	}

	/**
	 * 获取渠道号
	 * 
	 * @return 渠道号
	 */
	public static String getChannel() {
		if (channel == null) {
			try {
				InputStream inputStream = context.getAssets().open("channel");
				BufferedReader br = null;
				try {
					// Only the first line of the asset, read as GBK, is used; an empty asset
					// leaves channel null, so the method returns "" and retries next time.
					br = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
					channel = br.readLine();
				} catch (IOException e) {
					e.printStackTrace();
					// Rethrown so that the outer handler ignores it only after the finally block
					// has closed the reader.
					throw e;
				} finally {
					if (br != null) {
						br.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// 忽略此异常
			}
		}
		return channel == null ? "" : channel;
	}

	/**
	 * 获取当前屏幕分辨率
	 * 
	 * @return 屏幕分辨率
	 */
	public static String getScreenSize() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Width comes first, then height, e.g. 1080 by 1920 gives "1080*1920".
		return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
	}

	/**
	 * 获取当前屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public static int getScreenHeight() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	/**
	 * 获取当前屏幕宽度
	 * 
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 * 获取是否ROOT标识
	 * 
	 * @return ROOT标识
	 */
	public static String getRootedFlag() {
		return isRooted ? "1" : "0";
	}

	static {

		// Runs once at class load, before init, so it needs no context. Each path counts only if
		// the file exists and its ls listing shows an owner execute or setuid bit.
		isRooted = new File("/system/bin/su").exists() && checkSuBinary("/system/bin/su") || new File("/system/xbin/su").exists()
				&& checkSuBinary("/system/xbin/su");

	}
}
