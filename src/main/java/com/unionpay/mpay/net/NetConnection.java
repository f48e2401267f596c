package com.unionpay.mpay.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one {@link NetRequest} over HTTP (GET) on the calling thread and keeps the body of the reply.
 */
public final class NetConnection {
    private final NetRequest request;
    private byte[] responseData;

    public NetConnection(NetRequest request) {
        this.request = request;
    }

    /** The reply's HTTP status, or -1 when the server cannot be reached. */
    public int execute() {
        // This blocks the calling thread until the whole body has been read.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                int status = conn.getResponseCode();
                // For 400 and above the error body is kept instead, so the server's error text can
                // still be read. getErrorStream may give null.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    responseData = out.toByteArray();
                }
                // The status is returned even when no body could be read.
                return status;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // This also covers a read that breaks after the status has arrived.
            return -1;
        }
    }

    /** The body of the reply, null when there was none. */
    public byte[] getResponseData() {
        return responseData;
    }
}
