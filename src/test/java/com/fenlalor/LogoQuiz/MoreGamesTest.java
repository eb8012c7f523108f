/*
 * Robolectric tests for the more-games list and the game promo after a right answer. Both the feed
 * and the icons are served through ShadowHttpClient.answers. setUp builds a three-entry feed in
 * which one entry uses the app's own package id, gives each entry's icon URL a two-byte body, then
 * fetches the GameManager and idles the main looper so posted responses are delivered.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    Application app = RuntimeEnvironment.getApplication();
    GameManager mgr;

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        // The feed is written with unquoted keys, single-quoted strings and a trailing comma
        // before the closing bracket; ids app, a and b give three entries.
        String feed = "{googleplay: [";
        for (String id : new String[] {"com.fenlalor.LogoQuiz", "a", "b"}) {
            feed += "{id: '" + id + "', name: 'Game " + id + "', url: 'https://games.example/" + id
                    + "', icon: 'https://games.example/" + id + ".png'},";
            ShadowHttpClient.answers.put("https://games.example/" + id + ".png", new byte[] {1, 2});
        }
        // Registered before the manager is fetched and the looper idled, so any request made then
        // gets this body.
        ShadowHttpClient.answers.put("https://games.example/moregames.json", (feed + "]}").getBytes());
        mgr = GameManager.getGameManager(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFeedWithoutThisAppAndTapOpensGame() {
        MoreGamesActivity a = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.more_games_list_view);
        Adapter adapter = list.getAdapter();
        // Three feed entries show as two rows: the one with this app's own id is left out, leaving
        // a and b.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        // Idling delivers the icon's posted response, which is what gives the row's ImageView a
        // drawable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game b", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        list.performItemClick(row, 1, 1);
        // Tapping a row starts an activity whose data is that entry's url.
        assertEquals("https://games.example/b", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void rightAnswerPromotesGameUnlessAdFree() {
        // With this frequency at 1, the promo is expected on the right answer.
        app.getSharedPreferences("Prefs", 0).edit().putFloat("moreGamesFrequency", 1f).commit();
        LogoSelectionActivity a = LogoSelectionTest.start();
        assertTrue(guess(a, 0));
        // Closes the guess dialog so the next logo's cell can be tapped.
        a.onBackPressed();
        mgr.setAdFree(true);
        // The ad-free flag suppresses the promo even at frequency 1.
        assertFalse(guess(a, 1));
    }

    /** Opens the pack's logo, types its name, checks; true when the promo shows. */
    boolean guess(LogoSelectionActivity a, int i) {
        Logo logo = mgr.getPackWithNumber(1).getLogoSublist(i, 1).get(0);
        LogoDialogTest.open(a, logo);
        LogoDialogTest.type(a, logo.getName());
        a.findViewById(R.id.button_check).performClick();
        return a.findViewById(R.id.moreGamesCont).isShown();
    }
}
