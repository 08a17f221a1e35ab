// Stand-in for the Polyv SDK (not served here): the base of a media controller that a video view drives.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class PolyvBaseMediaController extends FrameLayout {
    public PolyvBaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the video view it is set on. */
    public abstract void setMediaPlayer(PolyvVideoView player);
}
