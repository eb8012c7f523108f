/*
 * Robolectric tests for LogoSelectionActivity, the pager of one pack's logo grids. start builds it
 * with packId 1 through a full setup, and LogoDialogTest, MoreGamesTest and StoreTest reuse it.
 * Progress and hints are written through GameManager before start, because the activity reads them
 * when it is created.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Pack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoSelectionTest {
    GameManager mgr;

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        Application app = RuntimeEnvironment.getApplication();
        mgr = GameManager.getGameManager(app);
    }

    static LogoSelectionActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoSelectionActivity.class);
        intent.putExtra("packId", 1);
        // setup() runs the activity through create, start and resume, so its views are built and
        // laid out.
        return Robolectric.buildActivity(LogoSelectionActivity.class, intent).setup().get();
    }

    @Test
    public void showsPackLogosOnPagesWithGuessedMarked() {
        Pack pack = mgr.getPackWithNumber(1);
        mgr.setLogoGuessed(pack.getLogoSublist(1, 1).get(0).getName());
        mgr.addHints(3);
        LogoSelectionActivity activity = start();

        assertEquals("Level 1", ((TextView) activity.findViewById(R.id.level_text_view)).getText().toString());
        assertEquals("3 hints", ((TextView) activity.findViewById(R.id.available_hints_button)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.logo_view_pager);
        int shown = 0;
        // Sums the adapter counts of the pager's child grids; a page the ViewPager hasn't created
        // isn't a child, so the total matches only while every page is built.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown += ((GridView) pager.getChildAt(i)).getAdapter().getCount();
        }
        assertEquals(pack.getLogoCount(), shown);
        assertEquals(1f, pager.findViewWithTag(pack.getLogoSublist(0, 1).get(0)).getAlpha(), 0);
        // The logo at index 1 was marked guessed, so it alone is dimmed to 0.5.
        assertEquals(0.5f, pager.findViewWithTag(pack.getLogoSublist(1, 1).get(0)).getAlpha(), 0);

        View adFrame = activity.findViewById(R.id.ad_frame);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        // The ad frame holds exactly one child view when ads are on.
        assertEquals(1, ((android.view.ViewGroup) adFrame).getChildCount());
    }

    @Test
    public void adFreeHidesAdFrame() {
        mgr.setAdFree(true);
        // With the flag set before start, the frame is GONE rather than empty.
        assertEquals(View.GONE, start().findViewById(R.id.ad_frame).getVisibility());
    }
}
