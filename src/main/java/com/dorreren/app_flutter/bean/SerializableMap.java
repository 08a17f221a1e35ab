package com.dorreren.app_flutter.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a Flutter route's arguments to a native page as one intent extra.
 */
public class SerializableMap implements Serializable {
    /**
     * Every value must itself be Serializable for the intent extra to be written.
     */
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        // Keeps the given map, not a copy, so later changes to it show through.
        this.map = map;
    }
}
