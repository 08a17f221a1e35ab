package com.dorreren.app_flutter.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the volume while the user swipes on the right half of the player; it hides itself a moment
 * after the last step.
 */
public class PolyvPlayerVolumeView extends TextView {
    /**
     * A single instance, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hide = this::hide;

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setViewVolumeValue(int volume, boolean fromFullScreen) {
        setText("音量 " + volume + "%");
        setVisibility(VISIBLE);
        // Each step restarts the 1.5 s timer.
        removeCallbacks(hide);
        postDelayed(hide, 1500);
    }

    public void hide() {
        // Cancels a pending hide, so a later timer does not act on a view hidden on purpose.
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
