/*
 * Robolectric tests for the settings dialog opened from the intro screen's "Settings" button.
 * setUp keeps that dialog in settings and clears the queue of started activities, so each test's
 * getNextStartedActivity sees only launches it caused. The tests cover the sound toggle and the
 * rate reward, then Facebook and Twitter sign-in, each followed by log-off through the yes/no
 * prompt that confirmLogOff checks. The Twitter test starts TwitterApiStandIn and tearDown stops
 * it.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.twitter.standin.TwitterApiStandIn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    GameManager mgr;
    Dialog settings;
    TwitterApiStandIn twitter;

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        mgr = GameManager.getGameManager(RuntimeEnvironment.getApplication());
        StoreTest.introButton("Settings").performClick();
        // Read right after the tap, while the settings dialog is the latest one shown.
        settings = ShadowDialog.getLatestDialog();
        // Drops launches made while the intro screen started, so later assertions see only the
        // test's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Only the Twitter test assigns the field, so the others leave it null.
        if (twitter != null) twitter.stop();
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the button, which must bring up the log-off prompt with this title, and answers yes. */
    void confirmLogOff(int button, String title) {
        settings.findViewById(button).performClick();
        // After the tap the prompt is the latest dialog; the settings field still refers to the
        // settings dialog beneath it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(title, text(prompt, R.id.post_title));
        assertEquals("Yes", text(prompt, R.id.post_ok_button));
        prompt.findViewById(R.id.post_ok_button).performClick();
        // Answering yes must dismiss the prompt.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void soundIsStoredAndRateRewardsOnce() throws Exception {
        // Reads SoundManager's private static instance and its soundPool by reflection so the
        // shadow can report what was played; renaming either field breaks this test.
        Field instance = SoundManager.class.getDeclaredField("instance");
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        instance.setAccessible(true);
        pool.setAccessible(true);
        // instance.get(null) works because the field is static.
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(instance.get(null)));

        int hints = mgr.getHintsCount();
        settings.findViewById(R.id.settings_rate_button).performClick();
        assertEquals("market://details?id=com.fenlalor.LogoQuiz",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // With sound on, the tap plays the click; clearPlayed resets the record so the next check
        // sees only later plays.
        assertTrue(sounds.wasResourcePlayed(R.raw.button_click));
        sounds.clearPlayed();

        assertEquals("Sound: on", text(settings, R.id.settings_sound_button));
        settings.findViewById(R.id.settings_sound_button).performClick();
        assertFalse(mgr.isSoundEnabled());
        assertEquals("Sound: off", text(settings, R.id.settings_sound_button));
        settings.findViewById(R.id.settings_rate_button).performClick();
        // With sound off, the same tap plays nothing.
        assertFalse(sounds.wasResourcePlayed(R.raw.button_click));
        // After two rate taps the count is exactly 10 above where it started.
        assertEquals(hints + 10, mgr.getHintsCount());
    }

    @Test
    public void facebookLogsInThenOffAfterPrompt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LogoQuiz.prefs", 0);
        settings.findViewById(R.id.settings_facebook_button).performClick();
        // Logging in stores an access_token in the same prefs file PackSelectionTest uses.
        assertNotNull(prefs.getString("access_token", null));

        confirmLogOff(R.id.settings_facebook_button, "Log off from Facebook?");
        assertNull(prefs.getString("access_token", null));
        // Log-off clears both the stored token and the session's authorization.
        assertFalse(mgr.fb.isAuthorized());
    }

    @Test
    public void twitterSignsInThenOffAfterPrompt() throws Exception {
        twitter = TwitterApiStandIn.start();
        settings.findViewById(R.id.settings_twitter_button).performClick();
        // The button starts a sign-in activity; AskFriendsTest.signIn completes it against the
        // running TwitterApiStandIn.
        AskFriendsTest.signIn(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(mgr.isTwitterAuthorized());

        confirmLogOff(R.id.settings_twitter_button, "Log off from Twitter?");
        assertFalse(mgr.isTwitterAuthorized());
    }
}
