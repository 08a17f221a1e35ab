package com.dorreren.app_flutter.uitl.share.Bean;

import android.graphics.drawable.Drawable;

/**
 * One share target in the bottom sheet: its title and icon.
 */
public class ShareBean {
    private String title;
    private Drawable image;

    /**
     * Both values are set only here; the bean has no setters.
     */
    public ShareBean(String title, Drawable image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImage() {
        return image;
    }
}
