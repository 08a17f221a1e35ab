package com.dorreren.app_flutter.uitl;

import android.content.Context;

import com.bokecc.sdk.mobile.download.DownloadDataTool;
import com.bokecc.sdk.mobile.download.VodDownloadBean;

/**
 * The CC download records, read through the CC SDK's DownloadDataTool.
 */
public class CCSqlHelper {
    private final DownloadDataTool dataTool;

    private CCSqlHelper(Context context) {
        dataTool = DownloadDataTool.getInstance(context);
    }

    /**
     * Each call builds a new helper over the SDK's DownloadDataTool instance.
     */
    public static CCSqlHelper getInstance(Context context) {
        return new CCSqlHelper(context);
    }

    /** The record of a CC video, or an empty bean (no video id) when there is none. */
    public VodDownloadBean getDownloadInfo(String ccVideoId) {
        // Scans every record; the first one with a matching video id wins.
        for (VodDownloadBean bean : dataTool.getAllVodDownloadInfoList()) {
            // Records without a video id are skipped, never matched.
            if (bean.getVideoId() != null && bean.getVideoId().equals(ccVideoId)) {
                return bean;
            }
        }
        return new VodDownloadBean();
    }

    /** Removes the record; the caller deletes the file. */
    public void deleteDownloadFile(String ccVideoId) {
        VodDownloadBean bean = getDownloadInfo(ccVideoId);
        // The empty bean has no video id, so an unknown id deletes nothing.
        if (bean.getVideoId() != null) {
            dataTool.deleteVodDownloadInfo(bean);
        }
    }
}
