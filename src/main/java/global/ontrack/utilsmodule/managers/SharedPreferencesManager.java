package global.ontrack.utilsmodule.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the application's shared preferences, created once when the application starts
 */

public abstract class SharedPreferencesManager {

    private static SharedPreferences sharedPreferences;

    public static void createSharedPreferences(Context context, String id) {
        sharedPreferences = context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public static boolean hasSharedPreference(String key) {
        return sharedPreferences.contains(key);
    }

    public static String getSharedPreference(String key) {
        return sharedPreferences.getString(key, null);
    }

    public static void setSharedPreference(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void removeSharedPrefrence(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
