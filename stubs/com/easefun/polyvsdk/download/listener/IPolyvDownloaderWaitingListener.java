// Stand-in for the Polyv SDK (not served here): a download waits for a free slot.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderWaitingListener {
    void onEnterWaiting();
}
