package app.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * App-wide key-value store over one SharedPreferences file. Objects are kept as their Gson JSON,
 * so they come back as new instances of the class asked for.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Safe to call from every screen: the store is built once per application, and again only
     * when called with another application.
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PreferenceStore(application);
        }
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PreferenceStore.init(context) has not been called");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key. Element types of a raw collection class
     * are Gson's defaults: a stored list of strings comes back holding strings.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public void saveObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }
}
