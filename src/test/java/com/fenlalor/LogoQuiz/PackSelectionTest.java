/*
 * Robolectric tests for PackSelectionActivity's pager of packs. Progress is written straight into
 * the "LogoQuiz.prefs" SharedPreferences before the activity starts. The new_version flag chooses
 * between two pack sets: with it, 3 pages and 4 logos in pack 1; without it, but with stored
 * progress, 4 pages and 3 logos, and the flag stays false. A fresh install writes the flag as
 * true. hitsAt flips the pager, then reads hits_to_unlock_text from the root, where the text
 * follows the current page.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackSelectionTest {

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LogoQuiz.prefs", 0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static PackSelectionActivity start() {
        return Robolectric.buildActivity(PackSelectionActivity.class).setup().get();
    }

    static String hitsAt(PackSelectionActivity a, int page) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Read from the root rather than from a page, so the view found is the one shown for the
        // current item.
        return text(a.findViewById(R.id.root), R.id.hits_to_unlock_text);
    }

    @Test
    public void pagesShowProgressAndOnlyUnlockedPacksOpen() {
        // Marks a new-version player with 2 of pack 1's logos guessed and a pack score of 150.
        prefs().edit().putBoolean("new_version", true).putInt("guessed_for_pack_1", 2)
                .putInt("score_for_pack_1", 150).commit();
        PackSelectionActivity a = start();
        View first = a.pages.get(0), second = a.pages.get(1);
        assertEquals("Level 1", text(first, R.id.pack_title_text));
        assertEquals("150", text(first, R.id.pack_score_text));
        // Guessed count over the pack's logo count: 2 of 4.
        assertEquals("2/4", text(first, R.id.pack_status_text));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.pack_locked_view).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.pack_locked_view).getVisibility());
        assertEquals("4 guesses needed to unlock", hitsAt(a, 2));
        assertEquals("1 guess needed to unlock", hitsAt(a, 1));
        // The first pack is already open, so its unlock text is empty.
        assertEquals("", hitsAt(a, 0));

        second.findViewById(R.id.pack_button).performClick();
        // A locked pack's button starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        first.findViewById(R.id.pack_button).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LogoSelectionActivity.class.getName(), intent.getComponent().getClassName());
        // Page index 0 opens pack 1, passed as the packId extra that LogoSelectionActivity reads.
        assertEquals(1, intent.getIntExtra("packId", 0));
    }

    @Test
    public void oldPlayerKeepsOldPacksNewPlayerGetsLevels() throws Exception {
        // Stored progress without new_version makes this an old player: 4 pages, and 3 logos in
        // pack 1.
        prefs().edit().putInt("guessed_for_pack_1", 2).commit();
        PackSelectionActivity a = start();
        assertEquals(4, a.pages.size());
        assertEquals("2/3", text(a.pages.get(0), R.id.pack_status_text));
        assertEquals("7 guesses needed to unlock", hitsAt(a, 3));
        assertTrue(!prefs().getBoolean("new_version", false));

        prefs().edit().clear().commit();
        // Clearing the prefs and resetting makes a fresh install, which gets the new 3-page layout
        // and has new_version written as true.
        CleanState.reset();
        a = start();
        assertEquals(3, a.pages.size());
        assertEquals("0/4", text(a.pages.get(0), R.id.pack_status_text));
        assertEquals("6 guesses needed to unlock", hitsAt(a, 2));
        assertTrue(prefs().getBoolean("new_version", false));
    }
}
