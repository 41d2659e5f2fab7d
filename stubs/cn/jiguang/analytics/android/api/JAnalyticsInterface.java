// Stand-in for the JAnalytics SDK's JAnalyticsInterface: remembers the page calls it gets
// ("start:<page>", "end:<page>") instead of sending them anywhere.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JAnalyticsInterface {
    private static final String TAG = "JAnalyticsInterface";

    private static boolean initialized;
    private static final List<String> pageEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        Log.d(TAG, "init " + context);
        initialized = true;
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
        pageEvents.add("start:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
        pageEvents.add("end:" + pageName);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** A copy of the page calls received so far, oldest first. */
    public static List<String> getPageEvents() {
        synchronized (pageEvents) {
            return new ArrayList<String>(pageEvents);
        }
    }

    public static void clearPageEvents() {
        pageEvents.clear();
    }
}
