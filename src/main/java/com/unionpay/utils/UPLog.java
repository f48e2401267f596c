/*
 * Sends log calls to the Android log when AppConfig.debugMode is set, and appends them to rotating
 * files under AppConfig.logDir when AppConfig.logToFile is set; crash traces rotate separately
 * under AppConfig.crashDir. Every level method funnels into logAtLevel. prepareLogFile chooses or
 * creates the current file for a type and caches it in a static field, and the writers then append
 * to that cached file under the class lock. writeCrashFileForCommit stands apart and writes one
 * file per crash into a crashFile subdirectory.
 */
package com.unionpay.utils;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPLog {

	/**
	 * The cached current files are set only by prepareLogFile, and the writers read them right
	 * after it returns true.
	 */
	private static File currentCrashFile = null;
	private static File currentLogFile = null;

	/**
	 * 根据log等级来判断调用Log类的哪个方法来写log
	 *
	 * @param level
	 *            log等级
	 * @param tag
	 *            log的tag
	 * @param msg
	 *            log内容
	 * @param tr
	 *            throwable
	 */
	private static final void logAtLevel(final int level, final String tag, final String msg, final Throwable tr) {
		// Console output and file output are checked independently, so a message can reach both,
		// either or neither.
		if (AppConfig.debugMode) {
			switch (level) {
			case Log.DEBUG:
				Log.d(tag, msg, tr);
				break;
			case Log.ERROR:
				Log.e(tag, msg, tr);
				break;
			case Log.INFO:
				Log.i(tag, msg, tr);
				break;
			case Log.VERBOSE:
				Log.v(tag, msg, tr);
				break;
			case Log.WARN:
				Log.w(tag, msg, tr);
				break;
			// Levels other than the five shown, such as Log.ASSERT, print nothing to the console
			// but still reach the file below when file logging is on.
			default:
				break;
			}
		}

		if (AppConfig.logToFile) {
			writeLogFile(tag, msg, tr);
		}
	}

	/**
	 * 生成下一个log文件
	 *
	 * @param type
	 *            类型
	 * @return 是否有可用的log文件
	 * @throws IOException
	 *             例外
	 */
	private static synchronized boolean prepareLogFile(int type) throws IOException {

		File targetFile;
		String dirPath;

		// Type 0 selects the normal log; any other value uses the crash cache and directory,
		// although a new file is created below only for 0 or 1.
		if (type == 0) {
			targetFile = currentLogFile;
			dirPath = AppConfig.logDir;
		} else {
			targetFile = currentCrashFile;
			dirPath = AppConfig.crashDir;
		}

		// 如果当前log文件存在且未超过限制大小（2MB），直接使用它
		if (targetFile == null || 2097152L <= targetFile.length()) {

			// 当前log文件不存在或者超过大小，去log目录找新的log文件
			File[] logFiles;
			File dir = new File(dirPath);
			// If the directory is missing and cannot be created, false is returned and the caller
			// skips the write without error.
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					return false;
				}
			}

			// listFiles returns null on an I/O error; the directory is then treated as empty.
			logFiles = dir.listFiles();
			if (logFiles == null) {
				logFiles = new File[0];
			}

			List<File> nameList = new ArrayList<File>();

			for (File file : logFiles) {
				if (!file.isDirectory()) {
					nameList.add(file);
				}
			}
			logFiles = nameList.toArray(new File[nameList.size()]);

			if (logFiles == null || logFiles.length == 0) {
				// log目录中没有任何文件，当前log文件仍为空
				targetFile = null;
			} else {
				// Sorts names in descending order, so within one prefix the latest yyyyMMdd_HHmmss
				// stamp comes first and the oldest files collect at the tail.
				Arrays.sort(logFiles, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return rhs.getName().compareTo(lhs.getName());
					}
				});

				// 删除过多的log文件，最多保留5个
				if (5 < logFiles.length) {
					// With 7 files, offs is 2 and the entries at indexes 6 and 5, the two smallest
					// names, are deleted; targetFile is then cleared so a new file is created
					// below.
					int offs = logFiles.length - 5;
					for (int i = 0; i < offs; i++) {
						logFiles[logFiles.length - 1 - i].delete();
					}

					targetFile = null;
				} else {
					// 未超过log文件最大量
					targetFile = logFiles[0];

					// Index 0 holds the greatest name, which is reused only while it is below the
					// 2097152-byte limit.
					if (2097152L <= targetFile.length()) {
						targetFile = null;
					}
				}
			}

			if (targetFile == null) {
				// 没有可用的log文件，创建新文件
				String timestamp = UPUtils.getCurrentTime("yyyyMMdd_HHmmss");
				if (type == 0) {
					String logName = "upwallet_log_" + timestamp;
					targetFile = new File(dir, logName);
					targetFile.createNewFile();
				} else if (1 == type) {
					String logName = "upwallet_crash_" + timestamp;
					targetFile = new File(dir, logName);
					targetFile.createNewFile();
				}
			}
		}

		// Reached for a type other than 0 or 1 when no usable file was found; in that case nothing
		// is cached.
		if (targetFile == null) {
			return false;
		}

		// 缓存当前log文件对象
		if (type == 0) {
			currentLogFile = targetFile;
		} else {
			currentCrashFile = targetFile;
		}

		return true;
	}

	/**
	 * Overloads without a tag log under UPWallet, and overloads without a throwable pass null,
	 * which the Android log accepts.
	 */
	public static final void d(String msg) {
		logAtLevel(Log.DEBUG, "UPWallet", msg, null);
	}

	public static final void d(String tag, String msg) {
		logAtLevel(Log.DEBUG, tag, msg, null);
	}

	public static final void d(String tag, String msg, Throwable tr) {
		logAtLevel(Log.DEBUG, tag, msg, tr);
	}

	public static final void d(String msg, Throwable tr) {
		logAtLevel(Log.DEBUG, "UPWallet", msg, tr);
	}

	public static final void e(String msg) {
		e("UPWallet", msg, null);
	}

	public static final void e(String tag, String msg) {
		logAtLevel(Log.ERROR, tag, msg, null);
	}

	public static final void e(String tag, String msg, Throwable tr) {
		logAtLevel(Log.ERROR, tag, msg, tr);
	}

	public static final void e(String msg, Throwable tr) {
		e("UPWallet", msg, tr);
	}

	public static final void i(String msg) {
		logAtLevel(Log.INFO, "UPWallet", msg, null);
	}

	public static final void i(String tag, String msg) {
		logAtLevel(Log.INFO, tag, msg, null);
	}

	public static final void i(String tag, String msg, Throwable tr) {
		logAtLevel(Log.INFO, tag, msg, tr);
	}

	public static final void i(String msg, Throwable tr) {
		logAtLevel(Log.INFO, "UPWallet", msg, tr);
	}

	public static final void v(String msg) {
		logAtLevel(Log.VERBOSE, "UPWallet", msg, null);
	}

	public static final void v(String tag, String msg) {
		logAtLevel(Log.VERBOSE, tag, msg, null);
	}

	public static final void v(String tag, String msg, Throwable tr) {
		logAtLevel(Log.VERBOSE, tag, msg, tr);
	}

	public static final void v(String msg, Throwable tr) {
		logAtLevel(Log.VERBOSE, "UPWallet", msg, tr);
	}

	public static final void w(String msg) {
		logAtLevel(Log.WARN, "UPWallet", msg, null);
	}

	public static final void w(String tag, String msg) {
		logAtLevel(Log.WARN, tag, msg, null);
	}

	public static final void w(String tag, String msg, Throwable tr) {
		logAtLevel(Log.WARN, tag, msg, tr);
	}

	public static final void w(String msg, Throwable tr) {
		logAtLevel(Log.WARN, "UPWallet", msg, tr);
	}

	/**
	 * Appends a timestamp line, the throwable's class, message and frames, and one level of cause
	 * to the current crash file; deeper causes are not written, and a null throwable writes only
	 * the timestamp.
	 */
	public static void writeCrashFile(final Throwable e) {

		try {
			if (prepareLogFile(1)) {
				// log文件存在，当前log文件可用
				String log = UPUtils.getCurrentTime("yyyyMMdd-HH:mm:ss") + "\r\n";
				if (e != null) {
					log = log + (e.getClass().getName() + "(" + e.getMessage() + ")\n");
					for (StackTraceElement element : e.getStackTrace()) {
						log = log + (element.getClassName() + ":" + element.getMethodName() + "("
								+ element.getLineNumber() + ") \n");
					}
					Throwable causeThrowable = e.getCause();
					if (causeThrowable != null) {
						log = log + "Caused by:\r\n";
						log = log + (causeThrowable.getClass().getName() + "(" + causeThrowable.getMessage() + ")\n");
						for (StackTraceElement element : causeThrowable.getStackTrace()) {
							log = log + (element.getClassName() + ":" + element.getMethodName() + "("
									+ element.getLineNumber() + ") \n");
						}
					}
				}

				// Holds the same UPLog.class lock as the static synchronized prepareLogFile, so a
				// write and a rotation never run at the same time; the stream opens in append
				// mode.
				synchronized (UPLog.class) {
					// 写入log
					FileOutputStream fos = new FileOutputStream(currentCrashFile, true);
					fos.write(log.getBytes());
					fos.close();
				}
			}
		} catch (IOException exception) {
			// An IOException is printed and swallowed rather than passed to the caller.
			exception.printStackTrace();
		}

	}

	/**
	 * Writes a new file named from the crash time to the second, deleting any file of that name
	 * first. The file holds a JSON line with the time, device model, OS release and app version
	 * code and name, then the class name and one line per frame, without the message or cause.
	 */
	public static void writeCrashFileForCommit(final Throwable e) {
		File crashFileDir = new File(AppConfig.crashDir + "/crashFile");
		if (!crashFileDir.exists()) {
			crashFileDir.mkdir();
		} else if (crashFileDir.isFile()) {
			// A plain file sitting where the directory should be is removed and replaced by a
			// directory.
			crashFileDir.delete();
			crashFileDir.mkdir();
		}

		StringBuffer crashBuffer = new StringBuffer();
		crashBuffer.append(e.getClass().getName());
		StackTraceElement[] traceElement = e.getStackTrace();
		for (int i = 0; i < traceElement.length; i++) {
			crashBuffer.append("\n");
			crashBuffer.append(traceElement[i].getClassName() + " " + traceElement[i].getMethodName() + " "
					+ traceElement[i].getLineNumber());
		}

		final String crashTime = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		String filePath = AppConfig.crashDir + "/crashFile/commitFile_" + crashTime + ".txt";
		File commitCrashFile = new File(filePath);
		if (commitCrashFile.exists() && commitCrashFile.isFile()) {
			commitCrashFile.delete();
		}

		JSONObject crashMessage = new JSONObject();
		try {
			crashMessage.put("CrashTime", crashTime);
			crashMessage.put("DeviceNm", android.os.Build.MODEL);
			crashMessage.put("SDKVersion", android.os.Build.VERSION.RELEASE);
			crashMessage.put("UnionpayClient", DeviceInfo.getVersionCode());
			crashMessage.put("UnionpayVersion", DeviceInfo.getVersionName());
		} catch (JSONException exception) {
			exception.printStackTrace();
			// A JSON failure abandons the whole write before any file is created.
			return;
		}

		try {
			commitCrashFile.createNewFile();

			FileWriter fileWritter = new FileWriter(commitCrashFile.getAbsoluteFile(), true);
			BufferedWriter bfWritter = new BufferedWriter(fileWritter);
			bfWritter.write(crashMessage.toString() + "\n");
			bfWritter.write(crashBuffer.toString());
			bfWritter.close();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Each entry is time --- tag --- message, followed by the throwable's class, message and
	 * frames when one is given; its cause is not written.
	 */
	public static void writeLogFile(final String tag, final String msg, final Throwable e) {

		try {
			if (prepareLogFile(0)) {
				// log文件存在，当前log文件可用
				String log = UPUtils.getCurrentTime("yyyyMMdd-HH:mm:ss") + " --- " + tag + " --- " + msg + "\n";
				if (e != null) {
					log = log + (e.getClass().getName() + "(" + e.getMessage() + ")\n");
					for (StackTraceElement element : e.getStackTrace()) {
						log = log + (element.getClassName() + ":" + element.getMethodName() + "("
								+ element.getLineNumber() + ") \n");
					}
				}

				synchronized (UPLog.class) {
					// 写入log
					FileOutputStream fos = new FileOutputStream(currentLogFile, true);
					fos.write(log.getBytes());
					fos.close();
				}
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}
}
