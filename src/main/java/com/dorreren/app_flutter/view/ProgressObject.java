/*
 * Holds one integer duration, and its setter returns this so calls chain.
 */
package com.dorreren.app_flutter.view;

public class ProgressObject {
    int duration;

    public int getDuration() {
        return duration;
    }

    public ProgressObject setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
