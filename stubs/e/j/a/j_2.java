// Stand-in for the key-value store's facade (obfuscated e.j.a.j_2), handed on to the real
// com.orhanobut.hawk.Hawk (Hawk 2.0.1). The app calls Hawk's put, get, contains, delete and
// isBuilt directly; only init stays here, because it returns the older builder (k_2) that the
// app's set-up calls and Hawk 2 no longer has. As in Hawk, using the store before k_2.c() has
// built it throws.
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
}
