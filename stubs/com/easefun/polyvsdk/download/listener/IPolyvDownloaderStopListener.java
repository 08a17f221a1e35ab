// Stand-in for the Polyv SDK (not served here): a download was stopped.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderStopListener {
    void onStop();
}
