/*
 * Sets up process-wide state when the app starts. The static context is stored first, because
 * AppSettings.getLanguages reads it. Paper is initialised before AppSettings reads the saved
 * language. From then on, the activity start and stop callbacks keep isForeground.
 */
package com.renlefen.fastemail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.renlefen.fastemail.common.AppSettings;

import io.paperdb.Paper;

/**
 * The application: keeps its Context for code outside the UI, opens the Paper store, applies the
 * chosen language and tells whether an Activity of the app is on screen.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static Context context;
    public static boolean isForeground;
    private int startedActivities;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Paper.init(this);
        // The saved index is turned into a name and then into a code. "Auto" gives "", so the
        // device language stays.
        String language = AppSettings.getLanguageCode(AppSettings.getCurrentLanguageName(this));
        if (!language.isEmpty()) {
            AppSettings.applyLanguage(this, language);
        }
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started minus stopped activities. The count stays above zero while one activity
        // replaces another, since the new one starts before the old one stops.
        isForeground = ++startedActivities > 0;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        isForeground = --startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
