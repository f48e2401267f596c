package com.unionpay.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码工具类
 */
public final class ImageUtils {

	/**
	 * 计算图像大小
	 * 
	 * @param options
	 *            图像对象
	 * @param maxNumOfPixels
	 *            最大像素数，-1表示不限制
	 * @return 返回最佳采样大小
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
		final double height = options.outHeight;
		final double width = options.outWidth;
		final int maxNumberOfPixels = maxNumOfPixels;

		// Example: a 4000x3000 image with a limit of 2073600 (1920x1080) gives
		// ceil(sqrt(12000000/2073600)) = ceil(2.41) = 3.
		int initialSize = maxNumberOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((height * width) / maxNumberOfPixels));
		if (128 >= initialSize && maxNumberOfPixels == -1) {
			initialSize = 1;
		}

		int roundedSize;
		// Sizes up to 8 are rounded up to a power of two, so 3 becomes 4. Larger ones go up to a
		// multiple of 8, so 10 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = ((initialSize + 7) / 8) * 8;
		}
		return roundedSize;
	}

	/**
	 * 获取照片中所记录的角度
	 * 
	 * @param path
	 *            图片路径
	 * @return 图片旋转角
	 */
	public static int getExifRotation(String path) {
		int rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int r = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (r) {
				case ExifInterface.ORIENTATION_NORMAL:
					rotation = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				case ExifInterface.ORIENTATION_UNDEFINED:
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotation;
	}

	/**
	 * 获取解码的位图
	 * 
	 * @param path
	 *            图片路径
	 * @param screenWidth
	 *            屏幕宽度
	 * @param screenHeight
	 *            屏幕高度
	 * @return 指定图像的大小编码的位图
	 */
	public static Bitmap decodeSampledBitmap(String path, int screenWidth, int screenHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, screenHeight * screenWidth);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 输出旋转后的Bitmap，内存不足时按两倍缩小重试
	 * 
	 * @param path
	 *            图片路径
	 * @param rotation
	 *            旋转角度
	 * @param options
	 *            解码参数
	 * @return 旋转后的位图
	 */
	private static Bitmap decodeWithRotation(String path, int rotation, BitmapFactory.Options options) {
		Bitmap bitmapOrg;
		while (true) {
			try {
				// On OutOfMemoryError the loop retries with inSampleSize doubled, for example 3,
				// then 6, then 12, until the decode fits.
				bitmapOrg = BitmapFactory.decodeFile(path, options);
				if (rotation != 0) {
					Matrix m = new Matrix();
					int w = bitmapOrg.getWidth();
					int h = bitmapOrg.getHeight();
					m.setRotate(rotation);
					// createBitmap may return the same instance when nothing changes, so the
					// original is recycled only if a new one was made.
					Bitmap bitmapNew = Bitmap.createBitmap(bitmapOrg, 0, 0, w, h, m, true);
					// 生成了新的位图
					if (bitmapNew != bitmapOrg) {
						// 释放原位图
						bitmapOrg.recycle();
						bitmapOrg = bitmapNew;
					}
				}
				break;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// 按两倍缩小
				options.inSampleSize *= 2;
			}
		}

		return bitmapOrg;
	}

	/**
	 * 压缩图片
	 * 
	 * <br>
	 * 图片在存储时会记录该图片的旋转角度。在调用bitmap.compress时会将该角度信息丢失，所以在此方法中做了此处理
	 * 
	 * @param targetFile
	 *            导出压缩后文件的绝对路径
	 * @param sourcePath
	 *            压缩图片源文件
	 * @return 压缩后的文件
	 */
	public static File compressImage(String targetFile, String sourcePath) {
		File f = new File(targetFile);
		FileOutputStream fos = null;

		// 角度
		int rotation = getExifRotation(sourcePath);

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);

		// 根据目标图片大小计算采样率,照片在640*640的范围内
		final double targetSize = 409600.0;
		// 宽高对边
		int reqWidth = (int) Math.sqrt(targetSize);
		int reqHeight = (int) Math.sqrt(targetSize);
		final int height = options.outHeight;
		final int width = options.outWidth;
		options.inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee a final image with both dimensions larger than or
			// equal to the requested height and width.
			options.inSampleSize = Math.max(1, width > height ? heightRatio : widthRatio);
		}
		options.inJustDecodeBounds = false;

		Bitmap bitmap = decodeWithRotation(sourcePath, rotation, options);
		boolean success = false;

		if (bitmap != null) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			try {
				fos = new FileOutputStream(f);
				fos.write(b);
				success = true;
			} catch (FileNotFoundException e) {
				// 写入失败，返回null
			} catch (IOException e) {
				// 写入失败，返回null
			} finally {
				if (fos != null) {
					try {
						fos.close();
						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				bitmap.recycle();
			}
		} else {
			success = false;
		}
		// Returns null if decoding or writing failed.
		return success ? f : null;
	}

	/**
	 * 
	 * 从文件加载用户图片
	 * 
	 * @param userId
	 *            用户标识
	 * @return 用户图片，不存在时返回null
	 */
	public static Bitmap loadUserPhoto(String userId) {
		Bitmap bitmap = null;
		try {
			String destPath = UPUtils.getUserPhotoUrl(userId);
			// Returns null when the user's photo file does not exist.
			bitmap = BitmapFactory.decodeStream(new FileInputStream(destPath));

		} catch (FileNotFoundException e) {
			// 图片不存在 ，属于正常情况
			e.printStackTrace();
		}

		return bitmap;
	}

}
