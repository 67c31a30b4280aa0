/*
 * Builds Firebase Analytics bundles for screen views and button taps and sends all of them through
 * logEvent. logEvent reads the application's static analytics field at each call, so nothing is
 * cached here. setUserId is the exception: it fetches the analytics instance itself from a
 * Context.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.os.Bundle;

import com.brivevik.truesa.ui.BrivevikApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends screen views, button taps and app events to Firebase Analytics through the instance the
 * application created. Before that instance exists the events are dropped.
 */
public class AnalyticsHelper {

    public static void logEvent(String name, Bundle params) {
        // Read on every call, so events start flowing as soon as the application assigns the
        // field. Calls made while it is null return without logging.
        FirebaseAnalytics analytics = BrivevikApplication.firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }

    public static void logScreenViewEvent(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Logged as the custom event "button_click", with the label under "button_label" and the
     * screen under Firebase's standard screen-name parameter.
     */
    public static void logButtonClickEvent(String label, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString("button_label", label);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        logEvent("button_click", bundle);
    }

    /**
     * Does not go through the null check in logEvent; FirebaseAnalytics.getInstance is called with
     * the given context.
     */
    public static void setUserId(String userId, Context context) {
        FirebaseAnalytics.getInstance(context).setUserId(userId);
    }
}
