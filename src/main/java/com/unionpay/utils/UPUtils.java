package com.unionpay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.unionpay.base.UPApplication;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具: 日期、金额与卡号格式、输入校验、路径、图片与二维码
 */
public final class UPUtils {

	/** 文件存放位置 */
	public enum Path {
		DATA, SDCARD
	}

	/**
	 * One day in milliseconds. It is a long so the product cannot overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * 工作文件夹, 以"/"结尾: DATA 为应用私有目录, SDCARD 为外部存储下的应用目录
	 */
	public static String getWorkFolder(Path path) {
		// Both paths end in "/" so callers can append a subfolder name directly.
		File dir = path == Path.DATA ? UPApplication.getInstance().getFilesDir()
				: new File(Environment.getExternalStorageDirectory(), "Wallet");
		return dir.getPath() + "/";
	}

	/** 指定位置的剩余空间(字节) */
	public static long getStorageFreeSize(Path path) {
		File dir = new File(getWorkFolder(path));
		// Created first, since a folder that does not exist reports 0 usable bytes.
		dir.mkdirs();
		return dir.getUsableSpace();
	}

	/** 头像目录 */
	public static String getPhotoDir() {
		return getWorkFolder(Path.DATA) + "photo/";
	}

	/** 头像临时目录(拍照、裁剪) */
	public static String getTmpPhotoDir() {
		return getWorkFolder(Path.SDCARD) + "photo_tmp/";
	}

	public static File getAvartaFile(String userId) {
		// The file name is the MD5 hex of the user id, so every user gets a 32-character name.
		return new File(getPhotoDir(), getMD5(userId) + ".jpg");
	}

	public static String getUserPhotoUrl(String userId) {
		return getAvartaFile(userId).getPath();
	}

	public static File getTmpAvartaFile(String fileName) {
		return new File(getTmpPhotoDir(), fileName);
	}

	public static String getTmpAvartaUrl(String fileName) {
		return getTmpAvartaFile(fileName).getPath();
	}

	public static File getCameraFile() {
		return new File(getTmpPhotoDir(), "camera.jpg");
	}

	/**
	 * 日期格式转换; 解析失败时原样返回
	 */
	public static String formatDate(String srcFormat, String destFormat, String date) {
		Date d = getDate(date, srcFormat);
		// A new formatter per call, so no SimpleDateFormat instance is shared between threads.
		return d == null ? date : new SimpleDateFormat(destFormat).format(d);
	}

	/** 按格式解析日期, 失败返回null */
	public static Date getDate(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** 按格式解析日期的毫秒数, 失败返回0 */
	public static long getTime(String date, String format) {
		Date d = getDate(date, format);
		return d == null ? 0 : d.getTime();
	}

	public static String formatTime(long millis, String format) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}

	public static String getCurrentTime(String format) {
		return formatTime(System.currentTimeMillis(), format);
	}

	/** 取日期的某个字段(Calendar常量), 解析失败返回0 */
	public static int getFieldFromDate(String date, String format, int field) {
		Date d = getDate(date, format);
		if (d == null) {
			return 0;
		}
		// Reading Calendar.MONTH gives 0 for January.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(field);
	}

	/** 距截止日期的天数(不足一天按一天), 已过期为0或负数 */
	public static long calculateExpiredTime(String endDate, String format) {
		Date d = getDate(endDate, format);
		if (d == null) {
			return 0;
		}
		long left = d.getTime() - System.currentTimeMillis();
		// A remainder rounds up while time is left: 36 hours gives 2 days. Once past the date it
		// truncates toward zero: 1.5 days late gives -1, and less than a day late gives 0.
		return left <= 0 ? left / DAY : (left + DAY - 1) / DAY;
	}

	/**
	 * 时间是否在当前时间往前(past)或往后 amount 个 field 单位之内
	 */
	public static boolean isInPeroid(long millis, int field, int amount, boolean past) {
		Calendar bound = Calendar.getInstance();
		long now = bound.getTimeInMillis();
		// Both ends are inclusive. With past, the range is [now - amount, now]; otherwise it is
		// [now, now + amount].
		bound.add(field, past ? -amount : amount);
		return past ? millis >= bound.getTimeInMillis() && millis <= now
				: millis >= now && millis <= bound.getTimeInMillis();
	}

	/** 卡号每4位空一格 */
	public static String cardFormat(String pan) {
		if (pan == null) {
			return "";
		}
		// Spaces are stripped first, so formatting an already formatted number gives the same
		// result. For example, "6222021234567890" gives "6222 0212 3456 7890".
		String digits = pan.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/** 卡号掩码: 前4位 + " **** " + 后4位 */
	public static String getFormatCardNum(String pan) {
		return getFormatCardNum(pan, " **** ");
	}

	/** 卡号掩码: 前4位 + mask + 后4位; 8位及以下原样返回 */
	public static String getFormatCardNum(String pan, String mask) {
		return maskPan(pan, 4, mask);
	}

	/** 钱包服务器使用的卡号掩码: 前6位 + "******" + 后4位 */
	public static String getWalletFormatCardNum(String pan) {
		return maskPan(pan, 6, "******");
	}

	/** 订单中的卡号: 只显示后4位 */
	public static String getFormatCardNumForMyOrder(String pan) {
		return pan == null || pan.length() <= 4 ? pan : "**** " + pan.substring(pan.length() - 4);
	}

	private static String maskPan(String pan, int head, String mask) {
		// Too short to mask without the head and the last 4 overlapping. With head 6,
		// "6222021234567890" gives "622202******7890".
		if (pan == null || pan.length() <= head + 4) {
			return pan;
		}
		return pan.substring(0, head) + mask + pan.substring(pan.length() - 4);
	}

	/** 手机号 3-4-4 分隔 */
	public static String phoneFormat(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replace(" ", "");
		StringBuilder sb = new StringBuilder(digits);
		if (sb.length() > 7) {
			// The split at 7 comes first so the index still counts raw digits. "13812345678" gives
			// "138 1234 5678", and 8 digits give "123 4567 8".
			sb.insert(7, ' ');
		}
		if (sb.length() > 3) {
			sb.insert(3, ' ');
		}
		return sb.toString();
	}

	/** 只保留数字 */
	public static String extractNum(String text) {
		return text == null ? "" : text.replaceAll("[^0-9]", "");
	}

	public static String getFormatCurrency(String amount) {
		return getFormatCurrency(amount, 1, false);
	}

	public static String getFormatCurrency(String amount, boolean withSymbol) {
		return getFormatCurrency(amount, 1, withSymbol);
	}

	/**
	 * 金额乘以 unit (分转元为0.01) 后按 "#,##0.00" 格式化; 非数字原样返回
	 */
	public static String getFormatCurrency(String amount, double unit, boolean withSymbol) {
		try {
			// With unit 0.01, "12345" gives "123.45". With unit 1, "1234567" gives "1,234,567.00".
			// A null amount is returned as null.
			String value = new DecimalFormat("#,##0.00").format(Double.parseDouble(amount) * unit);
			return withSymbol ? "¥" + value : value;
		} catch (Exception e) {
			return amount;
		}
	}

	/** 分为单位的余额转为元, 保留两位小数 */
	public static String balanceFormat(String fen) {
		try {
			// "12345" gives "123.45". A null or non-integer value is returned unchanged.
			return new DecimalFormat("0.00").format(Long.parseLong(fen.trim()) / 100.0);
		} catch (Exception e) {
			return fen;
		}
	}

	/** 米为单位的距离: 1000米以下显示米, 否则显示公里 */
	public static String getDistanceFormat(String meters) {
		try {
			double m = Double.parseDouble(meters);
			// Metres are truncated, not rounded: 999.9 gives "999m" and 1500 gives "1.5km".
			return m < 1000 ? (int) m + "m" : new DecimalFormat("0.0").format(m / 1000) + "km";
		} catch (Exception e) {
			return "";
		}
	}

	/** 金额为大于0的数字 */
	public static boolean isValidateAmount(String amount) {
		try {
			return Double.parseDouble(amount) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** 数字串转整数, 非数字为0 */
	public static int transStringToInt(String value) {
		try {
			// A null value also gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 图片路径以"/"开头, 以便接在服务器地址后 */
	public static String checkAdditionalUrl(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	/** 在地址后追加查询参数 */
	public static String getFullUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// The first pair gets '?' unless the url already has a query. Every later pair gets '&'.
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				sb.append(sep).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sep = '&';
		}
		return sb.toString();
	}

	public static boolean verifyMobile(String text) {
		// Exactly 11 digits starting with 1.
		return text != null && text.matches("^1\\d{10}$");
	}

	public static boolean verifyEmail(String text) {
		return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 用户名: 字母开头, 字母数字下划线, 4-20位 */
	public static boolean verifyAccount(String text) {
		return text != null && text.matches("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");
	}

	/** 卡号: 13-19位数字 */
	public static boolean verifyPan(String text) {
		// Spaces are ignored, so a number formatted by cardFormat passes.
		return text != null && text.replace(" ", "").matches("^\\d{13,19}$");
	}

	public static boolean verifyUrl(String text) {
		return text != null && text.matches("^https?://\\S+$");
	}

	/** 身份证号: 15位数字或17位数字加校验位 */
	public static boolean verifyIDCard(String text) {
		return text != null && text.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}

	/** 缴费提醒日, 未保存时为今天 */
	public static String getRemindDay() {
		String day = UpPreferences.getString4(UPApplication.getInstance(), "remind_day");
		// Today's day of month, not zero-padded ("5", not "05").
		return TextUtils.isEmpty(day) ? String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) : day;
	}

	public static void saveRemindDay(String day) {
		UpPreferences.putString(UPApplication.getInstance(), "remind_day", day);
	}

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two lowercase hex digits per byte, so the result is always 32 characters. A null
				// text gives "".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 测量尚未布局的视图 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed positive height is measured
		// exactly.
		int height = lp != null && lp.height > 0
				? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), height);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean checkWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 注册网页可调用的 Java 对象 */
	public static void addUPJavascript(WebView webView, Object object, String name) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(object, name);
	}

	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
		return getScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	/** 二维码, logo 不为空时画在中心; margin 为是否留白边 */
	public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, boolean margin) {
		// Margin is in modules: 1 leaves a thin quiet zone, 0 leaves none.
		Bitmap bitmap = encode(content, BarcodeFormat.QR_CODE, width, height, margin ? 1 : 0);
		if (bitmap != null && logo != null) {
			// The logo is centred and is not scaled, so its size must suit the code size.
			new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f,
					(height - logo.getHeight()) / 2f, null);
		}
		return bitmap;
	}

	/** 一维码(Code 128) */
	public static Bitmap createOneDCode(String content, int width, int height) {
		return encode(content, BarcodeFormat.CODE_128, width, height, 0);
	}

	private static Bitmap encode(String content, BarcodeFormat format, int width, int height, int margin) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, margin);
			// the logo drawn over the middle of a QR code stays readable only with the highest level
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major, one int per pixel, matching the stride width passed to setPixels.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// mutable, so createQRImage can draw the logo on it
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null for content the format cannot encode.
			return null;
		}
	}
}
