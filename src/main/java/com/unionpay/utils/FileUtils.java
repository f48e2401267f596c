/*
 * Reads files and streams into strings and writes strings to files, sharing the same char-buffer
 * copy loop. writeFile encodes the content into bytes and hands them to copyStream, which first
 * has prepareFile recreate the target as an empty file and then streams characters into it in the
 * same encoding. Failures are printed and reported as a null string or a false result rather than
 * thrown.
 */
package com.unionpay.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * 文件读写处理类
 */
public final class FileUtils {

	/**
	 * 读取文件内容
	 * 
	 * @param f
	 *            文件
	 * @return 文件读取内容
	 */
	public static final String readFile(File f) {
		String content;
		try {
			InputStream is = new FileInputStream(f);
			// readStream closes the reader, which also closes this file stream.
			content = readStream(is, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}

	/**
	 * 读取输入流
	 * 
	 * @param in
	 *            输入流
	 * @param inEncoding
	 *            输入流编码
	 * @return 输入流内容
	 */
	public static final String readStream(InputStream in, String inEncoding) {
		// 定义最终返回的内容
		String content = null;

		InputStreamReader reader = null;
		StringWriter writer = new StringWriter();
		char[] cbuf = new char[1024];

		try {
			reader = new InputStreamReader(in, inEncoding);

			while (true) {
				// Reads up to 1024 chars at a time and copies only the i chars actually read.
				int i = reader.read(cbuf);
				if (-1 == i) {
					break;
				}
				writer.write(cbuf, 0, i);
			}

			// Set only after the full read, so any error partway through the stream returns null
			// rather than partial text.
			content = writer.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// 忽略此异常.
		} catch (IOException e) {
			e.printStackTrace();
			// 忽略此异常.
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// 忽略此异常.
					e.printStackTrace();
				}
			}
			try {
				writer.close();
			} catch (IOException e) {
				// 忽略此异常.
				e.printStackTrace();
			}
		}

		return content;
	}

	/**
	 * 复制输入流到目标文件
	 * 
	 * @param in
	 *            输入流
	 * @param target
	 *            目标文件
	 * @param encoding
	 *            输入及输出编码
	 * @return 复制是否成功
	 */
	private static boolean copyStream(InputStream in, File target, String encoding) {
		boolean success = false;
		OutputStreamWriter writer = null;
		InputStreamReader reader = null;

		// When the target cannot be recreated, the input stream is never read and false is
		// returned.
		if (prepareFile(target)) {
			try {
				// 初始化
				reader = new InputStreamReader(in, encoding);
				writer = new OutputStreamWriter(new FileOutputStream(target), encoding);
				// 复制
				char[] cbuf = new char[1024];
				while (true) {
					int i = reader.read(cbuf);
					if (-1 == i) {
						break;
					}
					writer.write(cbuf, 0, i);
				}
				// Success is recorded only after the flush, so a failed final write still reports
				// false.
				writer.flush();
				// 成功
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					// 忽略异常
					try {
						writer.close();
					} catch (IOException e) {
						// 忽略此异常.
						e.printStackTrace();
					}
				}
				if (reader != null) {
					// 忽略异常
					try {
						reader.close();
					} catch (IOException e) {
						// 忽略此异常.
						e.printStackTrace();
					}
				}
			}
		}
		// 返回是否成功
		return success;
	}

	/**
	 * 文件写入
	 * 
	 * @param content
	 *            写入的文件内容
	 * @param target
	 *            目标文件
	 * @param encoding
	 *            编码方式
	 * @return 写入是否成功
	 */
	public static final boolean writeFile(String content, File target, String encoding) {
		boolean success = false;
		try {
			// The content is encoded and then decoded with the same charset; an unsupported
			// charset name fails here, before the target file is touched.
			InputStream is = new ByteArrayInputStream(content.getBytes(encoding));
			success = copyStream(is, target, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 准备文件写入，即删除源文件，重新创建
	 * 
	 * @param target
	 *            文件名
	 * @return 是否成功
	 */
	private static boolean prepareFile(File target) {
		// 是否需要创建目录
		File dir = target.getParentFile();
		// A target with no parent path skips directory creation; otherwise missing parents are
		// made, e.g. a/b/c.txt creates a/b.
		boolean ok = dir == null || dir.exists();
		if (!ok) {
			// 创建目录
			ok = dir.mkdirs();
		}
		if (ok) {
			// 覆盖文件
			if (target.exists()) {
				// An existing file is deleted and recreated so old content never survives; if
				// deletion fails the method stops and returns false.
				ok = target.delete();
			}
		}
		if (ok) {
			try {
				ok = target.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}

}
