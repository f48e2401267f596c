/*
 * Downloads one URL to a file on an AsyncTask worker thread and reports the outcome to a
 * NetworkCallback on the UI thread. doInBackground passes its string parameters to download, which
 * takes the URL first and the destination path second. download opens a GET connection and checks
 * the advertised length against free space on the storage area that holds the path. It then copies
 * the body either as UTF-8 text or as raw bytes with percentage reports to the ProgressListener.
 * The outcome travels as a "resp" code in a Bundle, and onPostExecute turns "00" into onResult and
 * any other code into onError, both tagged with requestId.
 */
package com.unionpay.download;

import android.os.AsyncTask;
import android.os.Bundle;

import com.unionpay.network.NetworkCallback;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Raw AsyncTask: execute must be given String arguments, URL then destination path, because
 * doInBackground copies them into a String array.
 */
public final class DownloadTask extends AsyncTask {
    private UPID requestId;
    // when set, the body is copied as UTF-8 text without progress reports
    private boolean plainCopy;
    private NetworkCallback callback;
    private ProgressListener progressListener;

    public DownloadTask(final UPID requestId, final boolean plainCopy, NetworkCallback callback, ProgressListener progressListener) {
        this.requestId = requestId;
        this.plainCopy = plainCopy;
        this.callback = callback;
        this.progressListener = progressListener;
    }

    /**
     * Fills a Bundle with "00" on success, "10005" when the advertised length does not fit in free
     * space, and "10007" when the connection, a read or the file copy fails.
     */
    private Bundle download(final String... params) {
        final Bundle result = new Bundle();
        // Starts as success so that only the failure branches below need to overwrite the code.
        result.putString("resp", "00");

        String downloadUrl = params[0];
        String destPath = params[1];

        try {
            URL url = new URL(downloadUrl);
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Accept", "*/*");
            // Asking for identity encoding keeps the body uncompressed, so the bytes read can be
            // compared with the advertised length used for the space check and for progress.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            // Is -1 when the server sends no length; -1 never reaches a non-negative free size, so
            // the copy still runs but progress is not reported.
            int contentLength = conn.getContentLength();
            final InputStream is = conn.getInputStream();
            UPUtils.Path path = UPUtils.Path.SDCARD;
            // A destination under the DATA work folder is measured against DATA storage; any other
            // path is measured against SDCARD.
            if (destPath.startsWith(UPUtils.getWorkFolder(UPUtils.Path.DATA))) {
                path = UPUtils.Path.DATA;
            }
            long freeSize = UPUtils.getStorageFreeSize(path);
            // The check uses >=, so an exact fit is rejected: with 500 bytes free, a 500-byte body
            // gives "10005".
            if (contentLength >= freeSize) {
                result.putString("resp", "10005");
            } else if (plainCopy ? !copyStream(is, new File(destPath)) : !copyStreamWithProgress(is, new File(destPath), contentLength)) {
                result.putString("resp", "10007");
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.putString("resp", "10007");
        }

        return result;
    }

    /**
     * Makes sure the parent directories exist, removes any old file and creates an empty one.
     * Returns false as soon as any of these steps fails.
     */
    private static boolean prepareFile(final File destFile) {
        boolean ok = false;
        final File dir = destFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return ok;
        }
        if (destFile.exists() && !destFile.delete()) {
            return ok;
        }
        try {
            ok = destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Decodes the body from UTF-8 and writes it back out as UTF-8 in 1024-char chunks instead of
     * copying the bytes. Closing the reader in finally also closes the connection's stream.
     */
    private static boolean copyStream(final InputStream is, final File destFile) {
        boolean ok = false;
        if (prepareFile(destFile)) {
            InputStreamReader reader = null;
            OutputStreamWriter writer = null;
            try {
                reader = new InputStreamReader(is, "UTF-8");
                writer = new OutputStreamWriter(new FileOutputStream(destFile), "UTF-8");
                final char[] cbuf = new char[1024];
                int len;
                while (-1 != (len = reader.read(cbuf))) {
                    writer.write(cbuf, 0, len);
                }
                writer.flush();
                ok = true; // copy completed
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Copies raw bytes in 1024-byte chunks and reports the percentage each time at least 1% of
     * contentLength has arrived since the last report.
     */
    private boolean copyStreamWithProgress(final InputStream is, final File destFile, int contentLength) {
        boolean ok = false;
        // A zero length returns false, so an empty body ends as "10007". A length of -1 still
        // copies the data.
        if (prepareFile(destFile) && 0 != contentLength) {
            FileOutputStream os = null;
            int lastIncrement = 0, totalLength = 0;
            try {
                os = new FileOutputStream(destFile);
                final byte[] buf = new byte[1024];
                int len;
                while (-1 != (len = is.read(buf))) {
                    os.write(buf, 0, len);
                    totalLength += len;
                    lastIncrement += len;
                    // Example: with contentLength 200000, after two 1024-byte reads lastIncrement
                    // is 2048 and 2048*100 is at least 200000, so it reports 100*2048/200000,
                    // which truncates to 1.
                    if (0 < contentLength && lastIncrement * 100 >= contentLength) {
                        if (null != progressListener) {
                            progressListener.onProgress(requestId, (int) (100.f * (totalLength / (float) contentLength)));
                        }
                        lastIncrement = 0;
                    }
                }
                os.flush();
                ok = true; // copy completed
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closes the stream the caller passed in, matching copyStream, where closing the
                // reader does the same.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ok;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Arrays.copyOf throws ArrayStoreException if any parameter is not a String.
        return download(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object o) {
        // AsyncTask runs this on the UI thread, so the callback can touch views.
        Bundle result = (Bundle) o;
        String respCode = result.getString("resp");
        if ("00".equals(respCode)) {
            callback.onResult(requestId, null);
        } else {
            callback.onError(requestId, respCode, null);
        }
    }
}
