// Stand-in for the key-value store's facade (obfuscated e.j.a.j_2), handed on to the real
// com.orhanobut.hawk.Hawk (Hawk 2.0.1): d = init, e = isBuilt, g = put, b = get, a = contains,
// h = delete. Values are converted with Gson and kept in shared preferences (see k_2). As in
// Hawk, using the store before k_2.c() has built it throws.
package e.j.a;

import android.content.Context;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

public class j_2 {
    private static final String TAG = "j_2";

    private j_2() {
    }

    /** Starts building the store. */
    public static k_2 d(Context context) {
        Log.d(TAG, "init " + context);
        return new k_2(Hawk.init(context));
    }

    /** Whether the store has been built. */
    public static boolean e() {
        boolean built = Hawk.isBuilt();
        Log.d(TAG, "isBuilt -> " + built);
        return built;
    }

    /** Stores value under key. */
    public static <T> boolean g(String key, T value) {
        Log.d(TAG, "put " + key + " = " + value);
        return Hawk.put(key, value);
    }

    /** The value stored under key, or null. */
    public static <T> T b(String key) {
        T value = Hawk.get(key);
        Log.d(TAG, "get " + key + " -> " + value);
        return value;
    }

    /** Whether a value is stored under key. */
    public static boolean a(String key) {
        boolean found = Hawk.contains(key);
        Log.d(TAG, "contains " + key + " -> " + found);
        return found;
    }

    /** Removes the value stored under key. */
    public static boolean h(String key) {
        Log.d(TAG, "delete " + key);
        return Hawk.delete(key);
    }
}
