/*
 * Robolectric tests for the logo guessing screen that opens over LogoSelectionActivity. Each test
 * sets stored progress through GameManager and starts the activity with LogoSelectionTest.start.
 * It then taps a logo cell with open, drives the on-screen keyboard with type, and checks both the
 * manager's stored results and the views. open and type are static so MoreGamesTest can reuse
 * them. The helpers text, shown and y read the activity field, so a test must assign activity
 * before calling any of them.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.Pack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoDialogTest {
    GameManager mgr;
    Pack pack;
    /**
     * Assigned by each test; the view helpers below dereference it.
     */
    LogoSelectionActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the manager is fetched, so the manager and pack see the state
        // CleanState.reset leaves.
        CleanState.reset();
        mgr = GameManager.getGameManager(RuntimeEnvironment.getApplication());
        pack = mgr.getPackWithNumber(1);
    }

    Logo logo(int i) {
        // A one-element sublist starting at i, so logo(0) is the pack's first logo and logo(1) its
        // second.
        return pack.getLogoSublist(i, 1).get(0);
    }

    /** Taps the logo's cell in the grid. */
    static View open(Activity activity, Logo logo) {
        // Cells are matched by a tag equal to the Logo object; if no built cell carries it, cell
        // is null and getParent throws NullPointerException.
        View cell = activity.findViewById(R.id.logo_view_pager).findViewWithTag(logo);
        GridView grid = (GridView) cell.getParent();
        // Goes through the GridView's item-click listener as a tap would, with the position looked
        // up from the cell itself.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        return cell;
    }

    /** Types on the on-screen keyboard. */
    static void type(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            // Each key is found by a tag equal to the one-character string, so 'X' needs a key
            // tagged "X"; a character with no key gives null and a NullPointerException.
            activity.findViewById(R.id.root).findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    /** The view's top, or with the height added its bottom, in the window. */
    int y(int id, boolean bottom) {
        View view = activity.findViewById(id);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // location[1] is the view's top in window coordinates; a view at 100 with height 40 gives
        // 100, or 140 with bottom true.
        return location[1] + (bottom ? view.getHeight() : 0);
    }

    @Test
    public void guessLogoWrongThenRight() {
        // One guess short of unlocking level 2
        mgr.setGuessedCountForPack(2, Settings.newHitsToUnlock[1] - 1);
        // Started after the count is written so the activity reads it when created.
        activity = LogoSelectionTest.start();
        Logo logo = logo(0);
        View cell = open(activity, logo);
        assertTrue(shown(R.id.editTextArea));

        type(activity, "XY");
        activity.findViewById(R.id.button_backspace).performClick();
        // Backspace removes only the last character: "XY" becomes "X".
        assertEquals("X", text(R.id.editTextArea));
        activity.findViewById(R.id.button_check).performClick();
        // The wrong guess lowers this logo's score to 90 without marking it guessed.
        assertEquals(90, mgr.getScoreForLogo(logo.getName()));
        assertFalse(mgr.isLogoGuessed(logo.getName()));

        // Clears the lone "X", otherwise the next answer would be "X" followed by the name.
        activity.findViewById(R.id.button_backspace).performClick();
        type(activity, logo.getName());
        activity.findViewById(R.id.button_check).performClick();
        assertTrue(mgr.isLogoGuessed(logo.getName()));
        assertEquals(logo.getName(), mgr.getAnswerForLogo(logo.getName()));
        assertEquals(1, mgr.getGuessedCountForPack(1));
        // The pack score equals the one guessed logo's reduced score of 90.
        assertEquals(90, mgr.getScoreForPack(pack));
        // Guessed cells are dimmed to half alpha, as LogoSelectionTest also checks.
        assertEquals(0.5f, cell.getAlpha(), 0);
        assertEquals("Level 2 unlocked", text(R.id.notification));
        assertTrue(shown(R.id.notification));
        assertEquals("Score: 90", text(R.id.logo_score_text));
        // After a right answer the keyboard's keys are hidden.
        assertFalse(shown(R.id.button_a));

        // Back closes the dialog first; the guessed logo reopens with its answer
        activity.onBackPressed();
        // The first Back only closes the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());
        assertFalse(shown(R.id.editTextArea));
        open(activity, logo);
        assertEquals(logo.getName(), text(R.id.editTextArea));
        assertTrue(shown(R.id.logo_score_text));
        assertFalse(shown(R.id.button_a));
        activity.onBackPressed();

        // The 5th guess in all earns a hint, and the pack's last logo solves the pack
        mgr.setGuessedCountForPack(1, 3);
        // 3 in pack 1 plus 1 in pack 2 makes 4, so the next right guess is the 5th in all and
        // brings pack 1 to 4.
        mgr.setGuessedCountForPack(2, 1);
        open(activity, logo(1));
        type(activity, logo(1).getName());
        activity.findViewById(R.id.button_check).performClick();
        assertEquals(1, mgr.getHintsCount());
        assertEquals("+1 hint", text(R.id.notification));
        assertTrue(IntroTest.logs("FlurryAgent").contains("event: Pack solved"));
        // Advances the main looper's clock by 3 seconds so the delayed hide of the notification
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(shown(R.id.notification));
    }

    @Test
    public void hintsRevealedThenStoreWhenNoneLeft() {
        // Exactly one hint, so the first tap spends it and the second finds none.
        mgr.addHints(1);
        activity = LogoSelectionTest.start();
        Logo logo = logo(0);
        open(activity, logo);
        activity.findViewById(R.id.logo_hints_button).performClick();
        activity.findViewById(R.id.get_hint_button).performClick();
        // The spent hint reveals the logo's first hint text and the global count drops to 0.
        assertEquals(logo.getHint(0), text(R.id.hints_text));
        assertEquals(0, mgr.getHintsCount());

        // With no hints left, the same button opens the store instead of revealing more.
        activity.findViewById(R.id.get_hint_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The logo's own count stays at the 1 hint already revealed.
        assertEquals(1, mgr.getHintsCountForLogo(logo.getName()));

        activity.onBackPressed();
        // Closing the store leaves the hint button showing the empty balance.
        assertEquals("0 hints", text(R.id.available_hints_button));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void guessScreenLeavesBannerRoomAndHintButtonsFit() {
        activity = LogoSelectionTest.start();
        open(activity, logo(0));
        activity.findViewById(R.id.logo_hints_button).performClick();
        // Idling lets the layout pass run so the positions read below are real.
        shadowOf(Looper.getMainLooper()).idle();
        // The check button's bottom must end at or above the ad frame's top.
        assertTrue(y(R.id.button_check, true) <= y(R.id.ad_frame, false));
        // The hint view's buttons end above the answer field, not cut off by it
        assertTrue(y(R.id.cancel_hint_button, true) <= y(R.id.editTextArea, false));

        // Without ads the keyboard keeps the bottom of the screen
        mgr.setAdFree(true);
        // A new activity is built so its layout reflects the ad-free flag.
        activity = LogoSelectionTest.start();
        open(activity, logo(0));
        shadowOf(Looper.getMainLooper()).idle();
        int buttonHeight = activity.getResources().getDimensionPixelSize(R.dimen.buttonHeight);
        // The check button's bottom is less than one button height above the root's bottom.
        assertTrue(y(R.id.root, true) - y(R.id.button_check, true) < buttonHeight);
    }
}
