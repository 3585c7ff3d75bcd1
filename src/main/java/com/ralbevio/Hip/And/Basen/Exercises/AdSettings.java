package com.ralbevio.Hip.And.Basen.Exercises;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad settings, created lazily through a holder class.
 */
public final class AdSettings {

    /**
     * Ad networks switched on or off by name; a network that is not named is on.
     */
    public final Map<String, Boolean> networkEnabled = new HashMap<>();

    private AdSettings() {
    }

    public static AdSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {
        static final AdSettings INSTANCE = new AdSettings();
    }
}
