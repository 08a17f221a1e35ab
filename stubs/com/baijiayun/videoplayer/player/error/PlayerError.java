// Stand-in for the BaiJiaYun SDK (not served here): why the player cannot play.
package com.baijiayun.videoplayer.player.error;

public class PlayerError {
    /** The video is unknown. */
    public static final int ERROR_VIDEO_NOT_FOUND = -1001;
    /** The backend could not be reached. */
    public static final int ERROR_NETWORK = -1002;
    /** The downloaded file is missing. */
    public static final int ERROR_LOCAL_FILE = -1003;

    private final int code;

    public PlayerError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
