/*
 * Tracks open activities in lists keyed by tag so they can be finished together. Both tag
 * constants hold the same string, so addActivity, removeActivity, finishDefault and
 * getAllActivities all work on one shared list. The singleton is created lazily and its creation
 * takes no lock.
 */
package com.elvozo.utils;

import android.app.Activity;

import com.elvozo.activity.MainTabActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityStack {
    private HashMap<String, ArrayList<Activity>> activityMap = new HashMap<String, ArrayList<Activity>>();
    private ActivityStack() {
    }

    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Returns null when nothing has been added or after that list was finished.
     */
    public ArrayList<Activity> getAllActivities() {
        return activityMap.get(TAG_ALL);
    }

    public void removeActivity(Activity activity) {
        removeActivityFromTag(TAG_DEFAULT, activity);
    }

    public void removeActivityFromTag(String tag, Activity activity) {
        if (activityMap != null) {
            ArrayList<Activity> activities = activityMap.get(tag);
            if (activities != null) {
                activities.remove(activity);
            }
        }
    }

    public void addActivity(Activity activity) {
        addActivityToTag(TAG_ALL, activity);
    }

    /**
     * Creates the list on first use; the same activity added twice appears twice, and a later
     * remove takes out only one copy.
     */
    public void addActivityToTag(String tag, Activity activity) {
        ArrayList<Activity> activities = activityMap.get(tag);
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
        activityMap.put(tag, activities);
    }

    private static final String TAG_DEFAULT = "all";

    public void finishDefault() {
        finishActivities(TAG_DEFAULT);
    }

    /**
     * 设置activity的tag, 然后在合适的地方可以调用finishActivities(String
     * tag)来关闭所有设置为tag的activity
     */

    public void finishActivities(String tag) {
        if (activityMap != null) {
            ArrayList<Activity> activities = activityMap.get(tag);
            if (activities != null) {
                // MainTabActivity instances are left running, yet the whole list is dropped
                // afterwards, so they are no longer tracked under this tag.
                for (Activity activity : activities) {
                    if (!(activity instanceof MainTabActivity)) {
                        activity.finish();
                    }
                }
                activityMap.remove(tag);
            }
        }
    }

    private static final String TAG_ALL = "all";

}
