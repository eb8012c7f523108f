/*
 * Robolectric tests for asking friends about the first logo of pack 1 from the hint view. setUp
 * resets static state, starts the local Twitter API server, opens the logo grid and dialog and
 * taps the hints button, and tearDown stops the server. The Twitter test expects the first ask to
 * go through sign-in with PrepareRequestTokenActivity before the tweet arrives, and the second ask
 * to tweet straight away. The Facebook test finds the feed request among the "Facebook" log
 * messages.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.twitter.standin.TwitterApiStandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The hint view's ask-friends buttons, with Twitter's sign-in on the way. */
@RunWith(RobolectricTestRunner.class)
public class AskFriendsTest {
    LogoSelectionActivity activity;
    String imageUrl;
    TwitterApiStandIn twitter;

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        twitter = TwitterApiStandIn.start();
        activity = LogoSelectionTest.start();
        Logo logo = GameManager.getGameManager(activity).getPackWithNumber(1).getLogoSublist(0, 1).get(0);
        // The image URL that both posts are expected to carry, built from the logo's MD5 name.
        imageUrl = "http://images.example/logos/" + logo.getMD5Name() + ".png";
        LogoDialogTest.open(activity, logo);
        activity.findViewById(R.id.logo_hints_button).performClick();
    }

    @After
    public void tearDown() {
        twitter.stop();
    }

    /** Runs posted work and gives background threads a moment; callers bound the loops. */
    static void pause() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets background threads such as sign-in and the tweet make progress; each loop
        // of 500 rounds caps the wait at about five seconds plus idle time.
        Thread.sleep(10);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the sign-in activity started by this intent: the browser's approval comes from the stand-in. */
    static void signIn(Intent started) throws Exception {
        // The intent must target PrepareRequestTokenActivity; that activity is built with it, and
        // the loop waits for the activity to start a VIEW intent for the browser.
        assertEquals(PrepareRequestTokenActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PrepareRequestTokenActivity> controller =
                Robolectric.buildActivity(PrepareRequestTokenActivity.class, started).setup();
        Intent browser = null;
        for (int i = 0; i < 500 && browser == null; i++) {
            pause();
            browser = nextStarted();
        }
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // No browser runs here: the test opens the approval URL itself, reads the redirect's
        // Location header without following it, and delivers that URL to the activity as a new
        // VIEW intent.
        HttpURLConnection approval = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        approval.setInstanceFollowRedirects(false);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approval.getHeaderField("Location"))));
        // The activity finishing marks the end of sign-in.
        for (int i = 0; i < 500 && !controller.get().isFinishing(); i++) pause();
        assertTrue(controller.get().isFinishing());
    }

    /** Taps the ask button and answers OK in the prompt, which must have this title. */
    void ask(int button, String title) {
        activity.findViewById(button).performClick();
        // The latest dialog is the prompt that the click has just opened.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) prompt.findViewById(R.id.post_title)).getText().toString());
        prompt.findViewById(R.id.post_ok_button).performClick();
    }

    @Test
    public void twitterQuestionIsTweetedAfterSignInThenStraightAway() throws Exception {
        ask(R.id.ask_twitter_button, "Ask your followers on Twitter?");
        // Latest first: the post's start carries the message, authorizeTwitter's does not.
        Intent withMessage = nextStarted();
        assertNull(nextStarted().getStringExtra("tweet_msg"));
        signIn(withMessage);
        // The tweet is sent off the main thread, so the test polls the server's statuses.
        for (int i = 0; i < 500 && twitter.statuses.isEmpty(); i++) pause();
        assertEquals("Does anyone know this logo? " + imageUrl + " http://share.example/app", twitter.statuses.get(0));

        ask(R.id.ask_twitter_button, "Ask your followers on Twitter?");
        // With the token now stored, the second ask starts no activity and tweets the same message
        // again.
        assertNull(nextStarted());
        for (int i = 0; i < 500 && twitter.statuses.size() < 2; i++) pause();
        assertEquals(twitter.statuses.get(0), twitter.statuses.get(1));
    }

    @Test
    public void facebookQuestionIsPostedWithPicture() throws Exception {
        ask(R.id.ask_facebook_button, "Ask your friends on Facebook?");
        String posted = null;
        for (int i = 0; i < 500 && posted == null; i++) {
            pause();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
                if (item.msg.contains("me/feed")) posted = item.msg;
            }
        }
        assertNotNull(posted);
        // The whole logged request is the assertion message, so a failure shows what was posted.
        assertTrue(posted, posted.contains("picture=" + imageUrl));
    }
}
