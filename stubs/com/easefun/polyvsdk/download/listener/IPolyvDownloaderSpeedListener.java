// Stand-in for the Polyv SDK (not served here): the download speed, in bytes a second.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderSpeedListener {
    void onSpeed(int speed);
}
