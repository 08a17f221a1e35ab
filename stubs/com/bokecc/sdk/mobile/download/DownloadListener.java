// Stand-in for the CC (bokecc) download SDK (not served here): what a Downloader reports, from its worker thread.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.HuodeException;

public interface DownloadListener {
    void handleProcess(long finished, long total, String videoId);

    void handleException(HuodeException exception, int status);

    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);

    /** The file's extension, e.g. ".mp4", told before the transfer. */
    void getFormat(String format);
}
