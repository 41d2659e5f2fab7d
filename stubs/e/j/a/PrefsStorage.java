// Stand-in for the key-value store's shared-preferences storage (what k_2.l(context) returns):
// a com.orhanobut.hawk.Storage over the "Hawk2" shared preferences, one string per key (Hawk
// hands it the already converted and encoded text). Hawk 2.0.1 keeps its own such class
// package-private, so the stand-in brings this one.
package e.j.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Storage;

public class PrefsStorage implements Storage {
    public static final String PREFS_NAME = "Hawk2";

    private final SharedPreferences preferences;

    public PrefsStorage(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public <T> boolean put(String key, T value) {
        return preferences.edit().putString(key, String.valueOf(value)).commit();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) preferences.getString(key, null);
    }

    @Override
    public boolean delete(String key) {
        return preferences.edit().remove(key).commit();
    }

    @Override
    public boolean deleteAll() {
        return preferences.edit().clear().commit();
    }

    @Override
    public long count() {
        return preferences.getAll().size();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
