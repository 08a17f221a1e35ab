package com.dorreren.app_flutter.service;

import android.content.Context;

import com.baijiayun.download.DownloadManager;

/**
 * The one BaiJiaYun download manager the screens share.
 */
public class BjyCustomDownloadService {

    /**
     * Returns what DownloadManager.getInstance gives; this class keeps no state of its own.
     */
    public static DownloadManager getDownloadManager(Context context) {
        return DownloadManager.getInstance(context);
    }
}
