// Stand-in for the CC (bokecc) SDK (not served here): what the SDK learned about a video.
package com.bokecc.sdk.mobile.play;

public class PlayInfo {
    private final int defaultDefinition;

    public PlayInfo(int defaultDefinition) {
        this.defaultDefinition = defaultDefinition;
    }

    public int getDefaultDefinition() {
        return defaultDefinition;
    }
}
