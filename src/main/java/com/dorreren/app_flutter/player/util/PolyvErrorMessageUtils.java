/*
 * Maps a Polyv downloader error type to a Chinese user message. fileType 0 names a video and any
 * other value a file; types other than not-found and network errors get the generic request-failed
 * text.
 */
package com.dorreren.app_flutter.player.util;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

/**
 * Words for the Polyv downloader's errors.
 */
public class PolyvErrorMessageUtils {

    public static String getDownloaderErrorMessage(PolyvDownloaderErrorReason.ErrorType type, int fileType) {
        String what = fileType == 0 ? "视频" : "文件";
        switch (type) {
            case VIDEO_NOT_FOUND:
                return what + "不存在";
            case NETWORK_ERROR:
                return "网络异常，" + what + "下载中断";
            default:
                return what + "下载请求失败";
        }
    }
}
