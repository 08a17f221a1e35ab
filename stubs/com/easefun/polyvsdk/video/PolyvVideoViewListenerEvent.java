// Stand-in for the Polyv SDK (not served here): the listeners of the video view and their setters.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;

public abstract class PolyvVideoViewListenerEvent extends FrameLayout {
    protected IPolyvOnVideoPlayErrorListener2 onVideoPlayErrorListener;
    protected IPolyvOnPreparedListener2 onPreparedListener;
    protected IPolyvOnGestureRightUpListener onGestureRightUpListener;
    protected IPolyvOnGestureRightDownListener onGestureRightDownListener;
    protected IPolyvOnGestureLeftUpListener onGestureLeftUpListener;
    protected IPolyvOnGestureLeftDownListener onGestureLeftDownListener;
    protected IPolyvOnGestureClickListener onGestureClickListener;
    protected IPolyvOnGestureSwipeLeftListener onGestureSwipeLeftListener;
    protected IPolyvOnGestureSwipeRightListener onGestureSwipeRightListener;
    protected IPolyvOnInfoListener2 onInfoListener;
    protected IPolyvOnPlayPauseListener onPlayPauseListener;

    public PolyvVideoViewListenerEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 l) {
        onVideoPlayErrorListener = l;
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        onPreparedListener = l;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener l) {
        onGestureRightUpListener = l;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener l) {
        onGestureRightDownListener = l;
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener l) {
        onGestureLeftUpListener = l;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener l) {
        onGestureLeftDownListener = l;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener l) {
        onGestureClickListener = l;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener l) {
        onGestureSwipeLeftListener = l;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener l) {
        onGestureSwipeRightListener = l;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 l) {
        onInfoListener = l;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener l) {
        onPlayPauseListener = l;
    }
}
