// Stand-in for the BaiJiaYun download SDK (not served here): what a finished download leaves, handed to the player for local play.
package com.baijiayun.download;

import java.io.File;
import java.io.Serializable;

public class DownloadModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public long videoId;
    public String title;
    /** Folder and file name of the downloaded video. */
    public String targetFolder;
    public String targetName;
    public long totalLength;

    public long getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    /** The downloaded video's file. */
    public String getFilePath() {
        return new File(targetFolder, targetName).getPath();
    }
}
