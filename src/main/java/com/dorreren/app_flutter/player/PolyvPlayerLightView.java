package com.dorreren.app_flutter.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the brightness while the user swipes on the left half of the player; it hides itself a
 * moment after the last step.
 */
public class PolyvPlayerLightView extends TextView {
    /**
     * A single instance, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setViewLightValue(int brightness, boolean fromFullScreen) {
        setText("亮度 " + brightness + "%");
        setVisibility(VISIBLE);
        // Each step restarts the 1.5 s timer. The view stays up while the swipe goes on and hides
        // 1.5 s after the last step.
        removeCallbacks(hide);
        postDelayed(hide, 1500);
    }
}
