/*
 * Robolectric tests of app start and IntroActivity: run counting in the FlurryAgent log, the menu
 * labels and font, settings fetched from settings.json, the full-screen banner, the new-version
 * dialog, high score submission and install referrer logging. Network answers come from
 * ShadowHttpClient.answers keyed by URL, so a test that registers no settings runs as if there
 * were no server. start() launches the app the way the launcher does and returns the intro's root
 * view, whose child 0 is the menu box and child 1, when present, is the banner.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.dialog.NewVersionDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.Pack;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * Built once per test instance; prefs is the same "Prefs" file the app stores its settings in.
     */
    LogoQuizApp app = (LogoQuizApp) RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("Prefs", 0);

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        // The banner image is served in every test but is only requested when the settings include
        // a banner.
        ShadowHttpClient.answers.put("https://games.example/b.png", new byte[] {1, 2, 3});
    }

    static String logs(String tag) {
        String s = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Messages starting with "session" are dropped, so the comparisons see only the logged
            // events.
            s += item.msg.startsWith("session") ? "" : item.msg + "\n";
        }
        return s;
    }

    /**
     * Builds a lenient JSON body with unquoted keys and single quotes; for example, settings(10,
     * false) gives {latestVersion: 10, fbPage: 'fb', twitterPage: 'tw', moreGamesFrequency: 0.5}.
     */
    static void settings(int version, boolean banner) {
        ShadowHttpClient.answers.put("https://games.example/settings.json", ("{latestVersion: " + version
                + ", fbPage: 'fb', twitterPage: 'tw', moreGamesFrequency: 0.5" + (banner ? ", banner: {image:"
                + " 'https://games.example/b.png', url: 'https://games.example/g', appId: 'com.x'}" : "") + "}").getBytes());
    }

    /** Starts the app as the launcher does. */
    static ViewGroup start() {
        Context c = RuntimeEnvironment.getApplication();
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Runs only tasks that are already due, so delayed work such as the banner's close button
        // stays pending for the test to advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
        return (ViewGroup) a.findViewById(R.id.root);
    }

    @Test
    public void launchesLogRunCountAndIntroOpensUnchangedWithoutServer() {
        // The application was already created once when the test started, so this second onCreate
        // logs the second run.
        app.onCreate();
        assertEquals("event: first run\nevent: second run\n", logs("FlurryAgent"));

        ViewGroup root = start();
        ViewGroup box = (ViewGroup) root.getChildAt(0);
        String labels = "";
        for (int i = 0; i < box.getChildCount(); i++) {
            labels += ((TextView) box.getChildAt(i)).getText() + ",";
            assertSame(Resources.getFont(app), ((TextView) box.getChildAt(i)).getTypeface());
        }
        assertEquals("Logo Quiz,Play,Store,Settings,High scores,More games,", labels);
        // Only the menu box is in the root, because no banner is added without settings.
        assertEquals(1, root.getChildCount());
        assertFalse(prefs.contains("latestVersionN"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsAreStoredAndBannerShowsOncePerProcess() throws Exception {
        settings(10, true);
        ViewGroup root = start();
        // TreeMap sorts the keys so the string is stable; it shows how settings map to preference
        // keys, such as latestVersion to latestVersionN and twitterPage to twPage, alongside
        // runNumber.
        assertEquals("{fbPage=fb, fullScrBannerImg=https://games.example/b.png, fullScrBannersAppId=com.x, fullScrBanners"
                + "Url=https://games.example/g, latestVersionN=10, moreGamesFrequency=0.5, runNumber=1, twPage=tw}",
                new java.util.TreeMap<String, Object>(prefs.getAll()).toString());
        assertNull(ShadowDialog.getLatestDialog());

        ViewGroup banner = (ViewGroup) root.getChildAt(1);
        // At 1999 ms the banner holds only its image; at 2000 ms a second child appears, and
        // clicking it closes the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, banner.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        banner.getChildAt(1).performClick();
        assertEquals(1, root.getChildCount());
        assertTrue(logs("FlurryAgent").contains("event: fullscreen banner closed {runNumber=1}"));
        // A second start in the same process shows no banner, because the shown flag is still set.
        assertEquals(1, start().getChildCount());

        // setUp() clears static state, including the banner flag, so the next start shows the
        // banner again; this time its image is clicked and opens the banner URL.
        setUp();
        settings(10, true);
        root = start();
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("https://games.example/g", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, root.getChildCount());
        assertTrue(logs("FlurryAgent").contains("event: fullscreen banner clicked {runNumber=1}"));
    }

    @Test
    public void newerVersionPromptsUntilIgnored() {
        settings(11, false);
        start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NewVersionDialog && d.isShowing());
        d.findViewById(R.id.download).performClick();
        assertEquals("market://details?id=com.fenlalor.LogoQuiz", shadowOf(app).getNextStartedActivity().getDataString());
        // "Later" only dismisses the dialog; "ignore" stores 11 under ignoreUpdateFor, so the next
        // start opens no new dialog and the latest one is still d.
        d.findViewById(R.id.later).performClick();
        assertFalse(d.isShowing());
        assertFalse(prefs.contains("ignoreUpdateFor"));
        d.show();
        d.findViewById(R.id.ignore).performClick();
        assertFalse(d.isShowing());
        assertEquals(11, prefs.getInt("ignoreUpdateFor", 0));
        start();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void highScoresSubmitsScoreAndProgressAndShowsLeaderboard() {
        ViewGroup root = start();
        GameManager mgr = GameManager.getGameManager(app);
        Pack pack = mgr.getPackWithNumber(1);
        int all = 0;
        for (int i = 1; i <= Pack.TotalPacksCount; i++) {
            all += mgr.getTotalCountForPack(i);
        }
        // Each logo is marked guessed with score 10; the expected score of 10 times getLogoCount()
        // relies on this sublist covering the whole pack.
        for (Logo logo : pack.getLogoSublist(0, 99)) {
            mgr.logoGuessed(logo.getName(), "", 10, pack);
        }
        // The fraction of all logos that are guessed; child 4 of the menu box, clicked next, is
        // High scores, and each achievement's progress is derived from this fraction through pct.
        float share = (float) pack.getLogoCount() / all;
        ((ViewGroup) root.getChildAt(0)).getChildAt(4).performClick();
        assertTrue(logs("GameCircle"), logs("GameCircle").contains("overlay: scores={score=" + 10 * pack.getLogoCount()
                + "} progress={fastlearner=" + pct(share, .5f) + ", master=" + share * 100 + ", pro=" + pct(share, .75f)
                + ", rookie=" + pct(share, .25f) + "}"));
    }

    @Test
    public void installReferrerIsLoggedPlainOrAsPairs() {
        // Three kinds of referrer: plain text logged under referrer, an &-separated string split
        // into sorted pairs, and a value containing a space kept whole.
        for (String referrer : new String[] {"abc", "utm_source=x&utm_medium=y", "utm_source=my app"}) {
            new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                    .putExtra("referrer", referrer));
        }
        // "first run" comes first because the application's onCreate already ran when the test
        // started.
        assertEquals("event: first run\nevent: install-referrer {referrer=abc}\n"
                + "event: install-referrer {utm_medium=y, utm_source=x}\n"
                + "event: install-referrer {utm_source=my app}\n", logs("FlurryAgent"));
    }

    /**
     * Example: share 0.1 with threshold 0.25 gives 40; share 0.5 with threshold 0.25 gives 200,
     * which is capped at 100.
     */
    static float pct(float share, float threshold) {
        return Math.min(100f, share / threshold * 100f);
    }
}
