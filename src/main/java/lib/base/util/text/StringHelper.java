package lib.base.util.text;

import app.menu.PreferenceStore;

/**
 * Shortcuts for string preferences kept in PreferenceStore, which must be initialised first.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * True when the string stored under key (or defaultValue when none is stored) equals value.
     */
    public static boolean preferenceEquals(String key, String defaultValue, String value) {
        String stored = getString(key, defaultValue);
        return stored == null ? value == null : stored.equals(value);
    }

    public static String getString(String key, String defaultValue) {
        return PreferenceStore.getInstance().getString(key, defaultValue);
    }
}
