// Stand-in for the image viewer library's preview entry (obfuscated e.n.a.f.a): instead of its
// own viewer screen it opens urls[index] with the system's ACTION_VIEW as "image/*", passing the
// url list ("urls"), the thumbnail positions ("positions") and the index ("index") as extras.
package e.n.a.f;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final String TAG = "a";

    public static void i(Activity activity, List<String> urls, List<String> positions, int index) {
        Log.d(TAG, "preview activity=" + activity + " urls=" + urls + " positions=" + positions + " index=" + index);
        if (activity == null || urls == null || index < 0 || index >= urls.size()) {
            Log.d(TAG, "preview: nothing to show");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(urls.get(index)), "image/*");
        intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
        intent.putStringArrayListExtra("positions",
                positions == null ? new ArrayList<String>() : new ArrayList<String>(positions));
        intent.putExtra("index", index);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.d(TAG, "preview: no image viewer for " + urls.get(index));
        }
    }
}
