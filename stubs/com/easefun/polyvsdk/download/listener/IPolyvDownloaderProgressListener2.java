// Stand-in for the Polyv SDK (not served here): progress, success and failure of a download.
package com.easefun.polyvsdk.download.listener;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

public interface IPolyvDownloaderProgressListener2 {
    void onDownload(long current, long total);

    void onDownloadSuccess(int fileType);

    void onDownloadFail(PolyvDownloaderErrorReason errorReason);
}
