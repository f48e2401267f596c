/*
 * Disk cache keyed by the MD5 hash of a URL, which serves both as the file name under cacheDir and
 * as the key in the "uppreference_tsm" preferences. Text entries are saved with a signature stored
 * under the hash plus "_sign" and checked on every read, while bitmaps are stored as PNG with no
 * signature. Each save first trims the directory to at most 20 MB. Both static fields are used
 * without null checks, so they must be set before any method here runs.
 */
package com.unionpay.tsm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public final class LocalFileCache {
    private static Context context = null;
    private static File cacheDir;

    /**
     * Reads the time stored for the URL, which is 0 when none was saved, and formats it with the
     * same GMT date pattern that setCacheTime parses.
     */
    public static String getCacheDateString(String url) {
        String urlHash = UPTsmUtils.getMD5(url);
        return UPTsmUtils.formatTimeWithOutTimeZoneFixed(context.getSharedPreferences("uppreference_tsm", 0).getLong(urlHash, 0L), "EEE, d MMM yyyy HH:mm:ss 'GMT'");
    }

    /**
     * Parses the time string with the pattern getCacheDateString formats with, so a saved value
     * reads back in the same form.
     */
    public static void setCacheTime(String url, String time) {
        String urlHash = UPTsmUtils.getMD5(url);
        long cacheTime = UPTsmUtils.getTimeWithOutTimeZoneFixed(time, "EEE, d MMM yyyy HH:mm:ss 'GMT'");
        SharedPreferences.Editor editor = context.getSharedPreferences("uppreference_tsm", 0).edit();
        editor.putLong(urlHash, cacheTime);
        PreferenceHelper.saveEditor(editor);
    }

    // Removes subdirectories, then deletes the oldest files until the cache is at most 20 MB.
    private static boolean trimCacheDir() {
        // Both callers make sure the directory exists before calling this, because listFiles
        // returns null for a missing directory. Only plain files count toward the size sum.
        File[] files = cacheDir.listFiles();
        long byteSum = 0;
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                subFile.delete();
            } else {
                byteSum += subFile.length();
            }
        }
        if (byteSum <= 20971520L) {
            return true;
        }
        // Sorts by modification time, oldest first, so the loop below removes the least recently
        // written entries first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public final int compare(File file0, File file1) {
                return Long.compare(file0.lastModified(), file1.lastModified());
            }
        });
        int i = 0;
        // Example: files of 8, 10 and 6 MB total 24 MB. If the 8 MB file is oldest, deleting it
        // leaves 16 MB and the loop ends with true. The method returns false if a delete fails or
        // the files run out while the total is still above the limit.
        while (byteSum > 20971520L) {
            if (i >= files.length) {
                return false;
            }
            int next = i + 1;
            File firstFile = files[i];
            long len = firstFile.length();
            if (!firstFile.delete()) {
                return false;
            }
            byteSum -= len;
            i = next;
        }
        return true;
    }

    /**
     * Trims the cache, replaces any existing file for the URL and writes the bitmap as PNG. It
     * returns false if making the directory, trimming, deleting or creating the file fails, or on
     * an IO error.
     */
    public static boolean saveBitmap(String url, Bitmap bm) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return false;
        }
        if (!trimCacheDir()) {
            return false;
        }
        File file = new File(cacheDir, UPTsmUtils.getMD5(url));
        if (file.exists() && !file.delete()) {
            return false;
        }
        boolean ret = false;
        FileOutputStream output = null;
        try {
            if (file.createNewFile()) {
                output = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.flush();
                ret = true;
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
        return ret;
    }

    /**
     * A missing cache file throws FileNotFoundException. Content that fails the check against the
     * signature stored under "_sign" throws a plain IOException, so callers see one failure path
     * for both tampered and unreadable entries.
     */
    public static String readFileContent(String url) throws IOException {
        String urlHash = UPTsmUtils.getMD5(url);
        File cacheFile = new File(cacheDir, urlHash);
        String cacheStr = FileIoUtils.readStreamAsString(new FileInputStream(cacheFile));
        if (cacheStr != null && UPTsmMessageFactory.verifyLocalFile(cacheStr, context.getSharedPreferences("uppreference_tsm", 0).getString(urlHash + "_sign", ""))) {
            return cacheStr;
        }
        throw new IOException();
    }

    public static boolean saveFileContent(String url, String dat) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return false;
        }
        if (!trimCacheDir()) {
            return false;
        }
        String urlHash = UPTsmUtils.getMD5(url);
        // The signature is stored before the file is written, keyed by the same hash, so that
        // readFileContent can verify the new content.
        String datSign = UPTsmMessageFactory.getLocalFileSign(dat);
        SharedPreferences.Editor editor = context.getSharedPreferences("uppreference_tsm", 0).edit();
        editor.putString(urlHash + "_sign", datSign);
        PreferenceHelper.saveEditor(editor);
        return FileIoUtils.writeStringToFile(dat, new File(cacheDir, urlHash));
    }

    /**
     * Returns null when no file exists for the URL; otherwise BitmapFactory decodes the file with
     * no signature check.
     */
    public static Bitmap loadBitmap(String url) {
        File file = new File(cacheDir, UPTsmUtils.getMD5(url));
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }
}
