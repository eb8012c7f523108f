/*
 * Serves as the main menu screen. onCreate loads the layout, obtains the GameManager, applies the
 * app font, connects to Tapjoy and starts a SettingsGetter fetch. The fetch results come back
 * through OnSettingsListener. Each resume requests Tapjoy points and checks whether the installed
 * version is out of date, showing the new-version dialog at most once per instance. A Flurry
 * session spans onStart to onStop, and each button handler plays the button sound before opening a
 * screen or dialog.
 */
package com.fenlalor.LogoQuiz;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenlalor.LogoQuiz.dialog.NewVersionDialog;
import com.fenlalor.LogoQuiz.dialog.SettingsDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.util.SettingsGetter;
import com.fenlalor.LogoQuiz.util.TapjoyPointsListener;
import com.fenlalor.LogoQuiz.util.Util;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.lang.ref.WeakReference;

public class IntroActivity extends BaseActivity {

    GameManager mgr;

    /**
     * Guards against a second dialog when both onResume and the settings callback find the version
     * out of date; it resets whenever the activity is recreated.
     */
    boolean newVersionShown;


    private static boolean alreadyShownFullScreenBanner = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);

        mgr = GameManager.getGameManager(getApplicationContext());
        mgr.initGameCircle(this, null);

        //our fonts
        Resources.applyTypeface((ViewGroup) findViewById(R.id.root),
                Resources.getFont(getApplicationContext()));

        //tapjoy
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
                "TAPJOY_APP_ID_PLACEHOLDER", "TAPJOY_SECRET_KEY_PLACEHOLDER");

        // settings
        SettingsGetter.get(getApplicationContext(), new OnSettingsListener(this),
                50);

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }


    @Override
    public void onResume() {
        super.onResume();

        mgr.fb.isAuthorized();

        // get Tapjoy
        TapjoyConnect.getTapjoyConnectInstance()
                .getTapPoints(new TapjoyPointsListener(this));

        // Runs on every resume, so returning to the menu checks the version again; showNewVersion
        // prevents a repeat dialog.
        checkVersion();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called from onResume, and again on the UI thread once SettingsGetter reports that settings
     * have arrived.
     */
    void checkVersion() {

        if (Util.isCurrentVersionOld(getApplicationContext())) {
            // new version
            showNewVersion();
        }
    }

    void showNewVersion() {

        if (newVersionShown) {
            return;
        }
        newVersionShown = true;
        NewVersionDialog newVers = new NewVersionDialog(this);
        newVers.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The session opened here is closed in onStop, so analytics for this screen span its
        // visible lifetime.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mgr.fb.authorizeCallback(requestCode, resultCode, data);
    }


    public void playAction(View view) {
        SoundManager.playButtonSound();
        startActivity(new Intent(this, PackSelectionActivity.class));
    }


    public void storeAction(View view) {
        SoundManager.playButtonSound();
        StoreDialog storeDialog = new StoreDialog(this);
        storeDialog.show();
    }


    public void settingsAction(View view) {
        SoundManager.playButtonSound();
        SettingsDialog settingsDialog = new SettingsDialog(this);
        settingsDialog.show();
    }


    public void highScoresAction(View view) {
        SoundManager.playButtonSound();
        // Scores and achievements are submitted before the high-score view is opened.
        mgr.submitScores();
        mgr.submitAchievements();
        mgr.showHighScores();
    }

    public void moregamesAction(View view) {
        SoundManager.playButtonSound();
        startActivity(new Intent(this, MoreGamesActivity.class));
    }


    /**
     * A static nested class that holds the activity only weakly, so a slow settings fetch does not
     * keep a destroyed screen in memory; the application is held strongly because it lives as long
     * as the process.
     */
    static class OnSettingsListener implements SettingsGetter.OnCompleteListener {

        LogoQuizApp app;
        WeakReference<IntroActivity> activityWeakReference;


        OnSettingsListener(final IntroActivity activity) {
            activityWeakReference = new WeakReference<IntroActivity>(activity);
            app = (LogoQuizApp)activity.getApplication();
        }


        @Override
        public void onDone(SettingsGetter.SettingsData data) {
            final IntroActivity activity = activityWeakReference.get();
            // Drops the result if the activity has been collected or is paused.
            if (activity == null || !activity.isActive) {
                // activity has been destroyed
                return;
            }

            // The dialog is shown from the UI thread through runOnUiThread, and any exception is
            // swallowed because the activity may finish before the runnable runs.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        activity.checkVersion();
                    } catch (Exception e) {
                        // destroyed
                    }
                }
            });

        }


        @Override
        public void onGotFullscreenBanner(final File imageFile, final String url, String appId) {
            // The banner goes to whichever BaseActivity resumed last, not necessarily this
            // IntroActivity, because the user may already have moved to another screen.
            final BaseActivity activity = app.getCurrentActivity();
            if (activity == null || !activity.isActive()) {
                // another activity has been started, no need to show
                return;
            }

            // No banner is shown when Util.checkAppInstalled reports that the banner's appId is
            // installed.
            if (Util.checkAppInstalled(activity.getApplicationContext(), appId)) {
                // do not show banner for installed apps
                return;
            }

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        activity.showFullscreenBanner(imageFile, url);
                    } catch (Exception e) {
                        // destroyed
                    }
                }
            });
        }
    }


}
