package com.calsavan.common;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Static registries of activities to close as a group; they hold the activities weakly, so a
 * destroyed activity leaves them once it is collected, and a group leaves once it is finished.
 */
public class ActivityStack {
    public static Set<Activity> mainActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    public static Set<Activity> secondaryActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * contains() keeps each activity listed once, so repeated calls add nothing.
     */
    public static void addActivity(Activity activity) {
        if (!mainActivities.contains(activity))
            mainActivities.add(activity);
    }

    public static void addSecondaryActivity(Activity activity) {
        if (!secondaryActivities.contains(activity))
            secondaryActivities.add(activity);
    }

    public static void finishActivities() {
        for (Activity activity : mainActivities) {
            activity.finish();
        }
        mainActivities.clear();
    }

    public static void finishSecondaryActivities() {
        for (Activity activity : secondaryActivities) {
            activity.finish();
        }
        secondaryActivities.clear();
    }
}
