package com.dorreren.app_flutter.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * Danmaku (bullet comments) over the Polyv player, following its pauses, resumes and seeks. The
 * pages keep it without adding it to a page and no video here has comments, so each call works
 * without a view and has nothing to move.
 */
public class PolyvPlayerDanmuFragment extends Fragment {

    public void pause() {
        // The no-argument forms count as the user's own action (fromUser true).
        pause(true);
    }

    /** fromUser: the user paused, rather than buffering. */
    public void pause(boolean fromUser) {
    }

    public void resume() {
        resume(true);
    }

    /**
     * fromUser: the user resumed, rather than buffering ending.
     */
    public void resume(boolean fromUser) {
    }

    /**
     * Nothing to move, since there are no comments to realign.
     */
    public void seekTo() {
    }
}
