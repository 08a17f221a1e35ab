// Stand-in for the CC (bokecc) download SDK (not served here): the download settings.
package com.bokecc.sdk.mobile.download;

public class ControlSet {
    private String downloadPath;
    private int reconnectLimit;
    private boolean downloadSubtitle;
    private long downloadRetryPeriod;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getReconnectLimit() {
        return reconnectLimit;
    }

    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
    }

    public boolean isDownloadSubtitle() {
        return downloadSubtitle;
    }

    public void setDownloadSubtitle(boolean downloadSubtitle) {
        this.downloadSubtitle = downloadSubtitle;
    }

    public long getDownloadRetryPeriod() {
        return downloadRetryPeriod;
    }

    public void setDownloadRetryPeriod(long downloadRetryPeriod) {
        this.downloadRetryPeriod = downloadRetryPeriod;
    }
}
