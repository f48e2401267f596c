package com.unionpay.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * Bridge to native code; every method is implemented natively, so the library must be loaded and
 * initJNIEnv called before any other entry point.
 */
public class IJniInterface {

	/**
	 * Synchronized on the class, so keyed encryption, message encryption and session-key calls
	 * never run concurrently.
	 */
	public static final native synchronized String decryptDataWithKey(String metaStr, String data);

	public static final native synchronized String decryptMsg(String msg);

	/**
	 * Takes the collected PIN entries as a list; unlike the keyed methods it is not synchronized.
	 */
	public static final native String decryptPwd(ArrayList<String> pwd);

	public static final native synchronized String encryptDataWithKey(String metaStr, String data);

	public static final native synchronized String encryptMsg(String msg);

	/***************** 密码相关 ********************/
	public static final native String encryptPwd(String pwd);

	public static final native String encryptPwdOnce(String pwd);

	public static final native String encryptHceMsg(String msg);

	public static final native synchronized String encryptSessionKey(String sessionKey);

	/**
	 * Appends to a PIN buffer held on the native side; clearPwd empties it and deleteOnePwd drops
	 * the last entry.
	 */
	public static final native void appendPwd(String newPin);

	public static final native void clearPwd();

	/**
	 * The new-prefixed calls keep a separate buffer, read back with getnewPin, so the two sets
	 * must not be mixed.
	 */
	public static final native void newappendPwd(String newPin);

	public static final native void newclearPwd();

	public static final native void deleteOnePwd();

	public static final native void newdeleteOnePwd();

	/**
	 * Get TC App Id
	 *
	 * @return 返回从TC获取的AppId
	 */
	public static final native String getTCAppID();

	/**
	 * Get JS execution mode
	 */
	public static final native String getJSMode();

	/**
	 * Get payment plugins' execution mode
	 */
	public static final native String getPayPluginMode();

	/**
	 * Whether the build runs in debug mode
	 *
	 * @return true in debug mode, false else.
	 */
	public static final native boolean isDebugMode();

	/**
	 * QrScan Appid
	 *
	 * @return appid for qrscan
	 */
	public static final native String getScanAppID();

	/**
	 * Get Server URL
	 *
	 * @return server url
	 */
	public static final native String getServerURL();

	/**
	 * getWalletServer
	 *
	 * @return url
	 */
	public static final native String getWalletServerURL();

	/**
	 * getHceSessionKey
	 *
	 * @return HCE session key
	 */
	public static final native String getHceSessionKey();

	public static final native String getSha1Str();

	public static final native String getIssuer();

	public static final native String getSubject();

	/**
	 * Returns false when native setup fails; callers should check it before using the other
	 * methods.
	 */
	public static final native boolean initJNIEnv(Context context);

	/**
	 * Get getui app id
	 *
	 * @return getui app id
	 */
	public static final native String getGeTuiAppID();

	/**
	 * 是否将log写入文件
	 *
	 * @return true if log should be written to file, false else
	 */
	public static final native boolean logToFile();

	/**
	 * 是否将crash信息写入文件
	 *
	 * @return true if crash log should be written to file, false else
	 */
	public static final native boolean crashLogToFile();

	/**
	 * Get Walletrequest Server URL
	 *
	 * @return server url
	 */
	public static final native String getWalletRequestURL();

	public static final native synchronized String makeSessionKey();

	public static final native String getPin();

	public static final native String getnewPin();

	public static final native String getModules();

	/**
	 * Synchronized with makeSessionKey and the keyed encrypt and decrypt calls, so a refresh never
	 * interleaves with them.
	 */
	public static final native synchronized void refreshSessionKey(String metaStr);

}
