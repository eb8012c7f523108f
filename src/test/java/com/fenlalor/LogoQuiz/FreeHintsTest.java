/*
 * Tests the free hints dialog, reached from the grid's hints button through the store, and the
 * conversion of Tapjoy points into hints. The first test taps each offer twice, checking the URL
 * opened and that the hint count is still 30 after the second round, so each reward is granted
 * once; it also checks the offer wall log and that closing the dialog refreshes the grid's hint
 * label. The second test awards 15 points and resumes IntroActivity twice, expecting the points to
 * become hints only once.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.tapjoy.TapjoyConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FreeHintsTest {
    Application app;
    GameManager mgr;

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        app = RuntimeEnvironment.getApplication();
        mgr = GameManager.getGameManager(app);
    }

    String clickAndGetUrl(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Gives null when the click started no activity, so a failed assertion shows null rather
        // than throwing.
        return started == null ? null : started.getDataString();
    }

    @Test
    public void eachFreeHintIsGivenOnceAndCloseRefreshesTheCount() {
        // The Like and Follow buttons are expected to open the pages stored under these keys.
        app.getSharedPreferences("Prefs", 0).edit().putString("fbPage", "https://facebook.example/logoquiz")
                .putString("twPage", "https://twitter.example/logoquiz").commit();
        LogoSelectionActivity grid = Robolectric.buildActivity(LogoSelectionActivity.class).setup().get();
        grid.findViewById(R.id.available_hints_button).performClick();
        StoreTest.click((StoreDialog) ShadowDialog.getLatestDialog(), R.id.store_freehints_button);
        Dialog free = ShadowDialog.getLatestDialog();

        for (int round = 0; round < 2; round++) {
            assertEquals("https://facebook.example/logoquiz", clickAndGetUrl(free, R.id.btnLike));
            assertEquals("https://twitter.example/logoquiz", clickAndGetUrl(free, R.id.btnFollow));
            assertEquals("market://details?id=com.fenlalor.LogoQuiz", clickAndGetUrl(free, R.id.btnRate));
            assertEquals(30, mgr.getHintsCount());
        }
        assertTrue(app.getSharedPreferences("Prefs", 0).getBoolean("rated", false));

        free.findViewById(R.id.btnTapjoy).performClick();
        assertEquals("offer wall", ShadowLog.getLogsForTag("Tapjoy").get(0).msg);

        TextView count = (TextView) grid.findViewById(R.id.available_hints_button);
        // The grid's label still reads 0 while the free hints dialog is open; only cancelling it
        // updates the label.
        assertEquals("0 hints", count.getText().toString());
        free.findViewById(R.id.btnCancel).performClick();
        assertEquals("30 hints", count.getText().toString());
    }

    @Test
    public void tapjoyPointsBecomeHintsOnResume() {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(15);
        // Resuming leads to a points query, and the listener spends the whole balance, so the
        // second resume finds nothing left and the count stays 15.
        intro.pause().resume();
        assertEquals(15, mgr.getHintsCount());
        intro.pause().resume();
        assertEquals(15, mgr.getHintsCount());
    }
}
