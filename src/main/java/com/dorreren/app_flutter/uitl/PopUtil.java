package com.dorreren.app_flutter.uitl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short message in a popup at the top of the activity, closed after a while.
 */
public class PopUtil {
    private static final long SHOW_MS = 2000;
    private final Activity activity;

    public PopUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the title at the top; position, when a number, moves it that many dp down.
     */
    public void showToastTop(String title, String position) {
        float density = activity.getResources().getDisplayMetrics().density;
        int offset = 0;
        try {
            // position is in dp: "20" at density 3 gives 60 px down from the top.
            offset = (int) (Integer.parseInt(position.trim()) * density);
        } catch (NumberFormatException e) {
            // not a number: at the top
        }
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(0xE6333333);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside can dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
        // Posted on the text view; the check skips a popup already closed by an outside touch, or
        // an activity that is finishing.
        text.postDelayed(() -> {
            if (popup.isShowing() && !activity.isFinishing()) {
                popup.dismiss();
            }
        }, SHOW_MS);
    }
}
