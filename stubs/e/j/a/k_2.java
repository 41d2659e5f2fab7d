// Stand-in for the key-value store's builder (obfuscated e.j.a.k_2), handed on to the real
// com.orhanobut.hawk.HawkBuilder (Hawk 2.0.1) from Hawk.init(context):
// n(d_2.MEDIUM) sets Hawk's NoEncryption (values are stored Base64-encoded, not enciphered:
// Hawk's default ConcealEncryption needs Facebook Conceal's native libraries, which don't load
// on the JVM); p(l(context)) sets the "Hawk2" shared-preferences storage; o(n) sets a log
// interceptor (FULL logs to android.util.Log with tag "Hawk", NONE logs nothing); c() builds.
package e.j.a;

import android.content.Context;
import android.util.Log;

import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogInterceptor;
import com.orhanobut.hawk.NoEncryption;
import com.orhanobut.hawk.Storage;

public class k_2 {
    private static final String TAG = "k_2";

    public enum d_2 {
        MEDIUM
    }

    private final HawkBuilder builder;

    k_2(HawkBuilder builder) {
        this.builder = builder;
    }

    /** The shared-preferences storage. */
    public static Storage l(Context context) {
        Log.d(TAG, "sharedPreferencesStorage " + context);
        return new PrefsStorage(context);
    }

    /** Sets the encryption. */
    public k_2 n(d_2 encryption) {
        Log.d(TAG, "setEncryption " + encryption);
        builder.setEncryption(new NoEncryption());
        return this;
    }

    /** Sets the storage. */
    public k_2 p(Storage storage) {
        Log.d(TAG, "setStorage " + storage);
        builder.setStorage(storage);
        return this;
    }

    /** Sets the log level. */
    public k_2 o(final n level) {
        Log.d(TAG, "setLogLevel " + level);
        builder.setLogInterceptor(new LogInterceptor() {
            @Override
            public void onLog(String message) {
                if (level == n.FULL) {
                    Log.d("Hawk", message);
                }
            }
        });
        return this;
    }

    /** Builds the store. */
    public void c() {
        Log.d(TAG, "build");
        builder.build();
    }
}
