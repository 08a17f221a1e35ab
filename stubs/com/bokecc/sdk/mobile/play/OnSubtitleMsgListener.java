// Stand-in for the CC (bokecc) SDK (not served here): told of subtitle changes and of the render size.
package com.bokecc.sdk.mobile.play;

public interface OnSubtitleMsgListener {
    void onSizeChanged(int width, int height);
}
