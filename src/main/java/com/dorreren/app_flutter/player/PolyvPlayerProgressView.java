package com.dorreren.app_flutter.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorreren.app_flutter.uitl.MultiUtils;

/**
 * Shows where a horizontal swipe on the player will seek to, while the swipe lasts.
 */
public class PolyvPlayerProgressView extends TextView {
    private int maxValue;

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setViewMaxValue(int durationMs) {
        maxValue = durationMs;
    }

    /** end: the swipe is over, so the view goes; isForward: a swipe right. */
    public void setViewProgressValue(int positionMs, int durationMs, boolean end, boolean isForward) {
        // The swipe's end hides the view without updating the text.
        if (end) {
            hide();
            return;
        }
        // A duration of 0 or less falls back to the value from setViewMaxValue.
        int total = durationMs > 0 ? durationMs : maxValue;
        // A swipe back past the start shows 0: a target of -3000 ms shows as 0 ms.
        setText((isForward ? "快进 " : "快退 ") + MultiUtils.millsecondsToMinuteSecondStr(Math.max(0, positionMs))
                + "/" + MultiUtils.millsecondsToMinuteSecondStr(total));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
