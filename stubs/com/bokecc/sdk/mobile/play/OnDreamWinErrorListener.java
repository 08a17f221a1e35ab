// Stand-in for the CC (bokecc) SDK (not served here): told when a video's play info cannot be had.
package com.bokecc.sdk.mobile.play;

import com.bokecc.sdk.mobile.exception.HuodeException;

public interface OnDreamWinErrorListener {
    void onPlayError(HuodeException e);
}
