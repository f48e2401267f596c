/*
 * Helpers that read a stream or file fully as UTF-8 text and write a string to a file as UTF-8.
 * Writing first recreates the target as an empty file, creating any missing parent directories,
 * and then copies the text in chunks. Read failures reach the caller as an IOException, while
 * write failures come back as a false return.
 */
package com.unionpay.tsm.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public final class FileIoUtils {
    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks into a StringWriter. Closing the
     * reader also closes the stream passed in, so callers must not reuse that stream. On an
     * IOException the stack trace is printed, both readers are closed and the exception is
     * rethrown.
     */
    public static String readStreamAsString(InputStream is) throws IOException {
        String str;
        StringWriter sw = new StringWriter();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
            char[] buf = new char[1024];
            while (true) {
                int len = isr.read(buf);
                if (-1 == len) {
                    break;
                }
                sw.write(buf, 0, len);
            }
            str = sw.toString();
        } catch (IOException e) {
            e.printStackTrace();
            if (isr != null) {
                isr.close();
            }
            sw.close();
            throw e;
        } catch (Throwable th) {
            if (isr != null) {
                isr.close();
            }
            sw.close();
            throw th;
        }
        isr.close();
        sw.close();
        return str;
    }

    /**
     * Reads the whole file as UTF-8 text; a missing or unreadable file throws IOException.
     */
    public static String readFile(File file) throws IOException {
        return readStreamAsString(new FileInputStream(file));
    }

    /**
     * Returns true only if the parent directories exist or were made, any existing file was
     * deleted, and a new empty file was created. An IOException from creating the file gives
     * false.
     */
    private static boolean ensureFileCreated(File file) {
        boolean ok = true;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            ok = dir.mkdirs();
        }
        if (ok && file.exists()) {
            ok = file.delete();
        }
        if (ok) {
            try {
                ok = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Copies the stream into the file by decoding and then re-encoding UTF-8. It returns false if
     * the file can't be recreated or the copy throws. Both streams are closed in finally on every
     * path, and close errors are only printed.
     */
    private static boolean copyStreamToFile(InputStream is, File dstFile) {
        if (!ensureFileCreated(dstFile)) {
            return false;
        }
        InputStreamReader isr = null;
        OutputStreamWriter osw = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
            osw = new OutputStreamWriter(new FileOutputStream(dstFile), "UTF-8");
            char[] buf = new char[1024];
            while (true) {
                int len = isr.read(buf);
                if (-1 == len) {
                    break;
                }
                osw.write(buf, 0, len);
            }
            osw.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the string to UTF-8 bytes and copies them to the file, replacing any old content. A
     * null string throws NullPointerException from getBytes.
     */
    public static boolean writeStringToFile(String data, File dstFile) {
        InputStream in = null;
        boolean ok = false;
        try {
            in = new ByteArrayInputStream(data.getBytes("UTF-8"));
            ok = copyStreamToFile(in, dstFile);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ok;
    }
}
