/*
 * Holds a weak reference to the current BaseActivity and counts app launches in SharedPreferences.
 * logAppLaunched runs once per process from onCreate: it increments the run counter, logs
 * first-run and second-run events, and logs a follow-up event once a banner was closed or clicked
 * on run 1. The banner logging methods attach the stored run number, which already includes the
 * current process. flurryLog wraps each event in its own short session.
 */
package com.fenlalor.LogoQuiz;

import static com.fenlalor.LogoQuiz.Const.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LogoQuizApp extends Application {

    /**
     * Held weakly so a destroyed activity can be collected; it is replaced on each resume and
     * never cleared on pause, so callers also check isActive().
     */
    WeakReference<BaseActivity> mCurrentActivity;


    @Override
    public void onCreate() {
        super.onCreate();

        logAppLaunched();
    }


    public void onStartActivity(BaseActivity activity) {

        mCurrentActivity = new WeakReference<BaseActivity>(activity);
    }


    public BaseActivity getCurrentActivity() {

        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }


    void logAppLaunched() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        // For example, a first launch reads 0 and stores 1, logging FIRST_RUN_EVENT; a second
        // launch logs SECOND_RUN_EVENT; later launches log neither.
        int runNum = pref.getInt(RUN_NUMBER, 0);
        ++runNum;
        if (runNum == 1) {
            flurryLog(FIRST_RUN_EVENT, null);
        } else if (runNum == 2) {
            flurryLog(SECOND_RUN_EVENT, null);
        }
        pref.edit().putInt(RUN_NUMBER, runNum).commit();

        // The flag is only set during run 1, after this check has already run, so the event first
        // appears on run 2 and then on every later launch.
        if (pref.getBoolean(SHOWN_BANNER_ON_FIRST_RUN, false)) {
            flurryLog(RUN_AFTER_SHOW_BANNER_ON_FIRST_RUN, null);
        }
    }


    void logFullScreenBannerClosed() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        int runNum = pref.getInt(RUN_NUMBER, 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("runNumber", Integer.toString(runNum));
        flurryLog(BANNER_CLOSED_EVENT, params);

        // Only closing or clicking during run 1 sets the flag read by logAppLaunched.
        if (runNum == 1) {
            pref.edit().putBoolean(SHOWN_BANNER_ON_FIRST_RUN, true).commit();
        }
    }


    void logFullscreenBannerClicked() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        int runNum = pref.getInt(RUN_NUMBER, 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("runNumber", Integer.toString(runNum));
        flurryLog(BANNER_CLICKED_EVENT, params);

        if (runNum == 1) {
            pref.edit().putBoolean(SHOWN_BANNER_ON_FIRST_RUN, true).commit();
        }
    }


    public void flurryLog(String event, Map<String, String> params) {
        // Each event gets its own session, so logging works from any context, including
        // Application.onCreate before any activity exists.
        FlurryAgent.onStartSession(getApplicationContext(), "FLURRY_API_KEY_PLACEHOLDER");
        if (params == null) {
            FlurryAgent.logEvent(event, false);
        } else {
            FlurryAgent.logEvent(event, params, false);
        }
        FlurryAgent.onEndSession(getApplicationContext());
    }


}
