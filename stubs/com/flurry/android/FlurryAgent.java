// Stand-in for the Flurry analytics SDK: sessions and events go to android.util.Log (tag "FlurryAgent").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session start");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session end");
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.i("FlurryAgent", "event: " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.i("FlurryAgent", "event: " + eventId + " " + parameters);
    }
}
