// Stand-in for the CC (bokecc) SDK (not served here): what part of a video to fetch.
package com.bokecc.sdk.mobile.play;

public enum MediaMode {
    VIDEOAUDIO,
    VIDEO,
    AUDIO
}
