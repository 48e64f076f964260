/*
 * Keeps the live activities in creation order, adding each on create and removing it on destroy,
 * and answers top and below queries from that list. The list methods share one lock. A finishing
 * activity stays listed until it is destroyed, so the top can be one that is already finishing.
 */
package com.kevin.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity stack, kept from the activity lifecycle callbacks; the last entry is the top.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public static AppManager getAppManager() {
        return instance;
    }

    void register(Application application) {
        // Unregistering first stops a second register call from adding the callbacks twice, which
        // would list each activity twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    /**
     * The activity right below the newest one of the given class, or null.
     */
    public synchronized Activity getActivityBelow(Class<?> cls) {
        // The scan runs from the top down and stops above index 0, since the bottom entry has
        // nothing below it. For example, with [A, B, C], B gives A and A gives null.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (cls.isInstance(activities.get(i))) {
                return activities.get(i - 1);
            }
        }
        return null;
    }

    public void finishTopActivity() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    public synchronized void finishAllActivities() {
        // The loop runs over a copy, so the list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Back on a screen: it finishes, and with it the app when it was the last one.
     */
    public void handleBackPressed(Activity activity) {
        activity.finish();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
