// Stand-in for the CC (bokecc) download SDK (not served here): subtitle downloads (the backend stand-in serves none).
package com.bokecc.sdk.mobile.download;

public interface OnDownloadSubtitleListener {
    void onSubtitleNum(int subtitleNum);

    void onDownloadFirstSubtitleSuccess(String subtitlePath);

    void onDownloadFirstSubtitleFail(String subtitlePath, String subtitleUrl);

    void onDownloadSecondSubtitleSuccess(String subtitlePath);

    void onDownloadSecondSubtitleFail(String subtitlePath, String subtitleUrl);

    void onSaveSubtitleSetSuccess(String subtitleSetInfo);

    void onSaveSubtitleSetFail(String subtitleSetInfo);
}
