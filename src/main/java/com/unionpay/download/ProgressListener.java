/*
 * Receives download progress from DownloadTask as a whole percentage, tagged with the request's
 * UPID.
 */
package com.unionpay.download;

import com.unionpay.network.model.UPID;

public interface ProgressListener {
    public void onProgress(UPID requestId, int progress);
}
