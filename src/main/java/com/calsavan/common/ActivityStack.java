package com.calsavan.common;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Static registries of activities to close as a group; nothing here removes entries, so finished
 * activities stay referenced.
 */
public class ActivityStack {
    public static List<Activity> mainActivities = new LinkedList<>();
    public static List<Activity> secondaryActivities = new LinkedList<>();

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
    }

    public static void finishSecondaryActivities() {
        for (Activity activity : secondaryActivities) {
            activity.finish();
        }
    }
}
