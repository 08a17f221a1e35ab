// Stand-in for the Polyv SDK (not served here): a download's transfer began.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderStartListener2 {
    void onStart();
}
