package com.dorreren.app_flutter.player;

/**
 * Made by the player pages when they start; it asks nothing of its own (the pages' permissions come
 * through the Flutter side's getPermission).
 */
public class SdenuPermission {
    /**
     * Constructing it has no side effects.
     */
    public SdenuPermission() {
    }
}
