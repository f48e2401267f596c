/*
 * Backend stand-in: the download server of client updates and recommended apps, /download/<file>. It serves
 * the files published into `files` (as sys.checkVersion's latestUrl or an app's url names them), with their
 * length, so the app can show progress; an unknown file is 404. See Backend for how bases reach it.
 */
package com.unionpay.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class DownloadBase implements HttpHandler {

    /** Published files by name. */
    public final Map<String, byte[]> files = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }
}
