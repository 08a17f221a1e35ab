package com.dorreren.app_flutter.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * The panel for a video's in-lesson questions. No video here carries questions, so it stays hidden.
 */
public class PolyvPlayerAnswerView extends FrameLayout {

    public PolyvPlayerAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden from construction, and nothing in this class shows it, so it takes no layout
        // space.
        setVisibility(GONE);
    }

    /** The player whose questions the panel would show, and the controller it would hide meanwhile. */
    public void setPolyvVideoView(PolyvVideoView videoView, PolyvPlayerMediaController mediaController) {
    }

    /**
     * Safe to call at any time; it only sets GONE again.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
