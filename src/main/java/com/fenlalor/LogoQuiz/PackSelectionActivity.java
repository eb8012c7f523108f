/*
 * Shows one swipeable page per pack, each with a colored button tagged with its 1-based pack
 * number. All pages are inflated once in onCreate. onResume refreshes every page's title, score,
 * guessed-of-total progress and lock state, so changes made in the logo screen show on return.
 * Swiping to a locked pack shows how many more guesses unlock it, and tapping an unlocked pack's
 * button starts LogoSelectionActivity with that number as the "packId" extra.
 */
package com.fenlalor.LogoQuiz;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Pack;
import com.fenlalor.LogoQuiz.util.ImageUtil;
import com.fenlalor.LogoQuiz.view.SamplePagerAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class PackSelectionActivity extends BaseActivity {
    GameManager mgr;
    List<View> pages;

    /**
     * Button colors cycle by pack index, e.g. the fifth pack (index 4) gets 4 % 4 = 0, green
     * again.
     */
    int[] buttonBackgroundIds = new int[] {
      R.drawable.btn_green,
      R.drawable.btn_blue,
      R.drawable.btn_red,
      R.drawable.btn_magenta
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mgr = GameManager.getGameManager(getApplicationContext());

        LayoutInflater inflater = LayoutInflater.from(this);
        pages = new ArrayList<View>();

        for( int i=0; i<Pack.TotalPacksCount; i++ )
        {
            View page = inflater.inflate(R.layout.pack_view, null);
            View button = page.findViewById(R.id.pack_button);
            button.setBackgroundResource(buttonBackgroundIds[i % buttonBackgroundIds.length]);
            // The tag carries the 1-based pack number that packClickListener reads back as an
            // Integer.
            button.setTag(i+1);
            button.setOnClickListener(packClickListener);
            Resources.applyTypeface((ViewGroup) page, Resources.getFont(this));
            pages.add(page);
        }

        // The pages are built before the content view is set; they join the window only through
        // the pager adapter.
        setContentView(R.layout.pack_selection_layout);

        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        int width = getWindowManager().getDefaultDisplay().getWidth();

        // A negative margin of a third of the screen width, e.g. -160 px on a 480 px display,
        // makes neighboring pages overlap into view beside the current one.
        viewPager.setPageMargin(-width/3);
        // Keeps three pages on each side built while swiping.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setOnPageChangeListener(onPageChangeListener);

        Resources.applyTypeface((ViewGroup)findViewById(R.id.root), Resources.getFont(this));

        ImageUtil.setupBackButton(findViewById(R.id.back_button), getApplicationContext());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    View.OnClickListener packClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int tag = (Integer)v.getTag();
            packSelected(tag);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        //Flurry
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop()
    {
        super.onStop();

        //Flurry
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page index i holds pack i + 1, matching the order the pages were added in onCreate.
        for( int i=0; i<Pack.TotalPacksCount; i++ ) {
            View pageView = pages.get(i);
            View button = pageView.findViewById(R.id.pack_button);
            // Reapplies the same background the page got in onCreate.
            button.setBackgroundResource(buttonBackgroundIds[i % buttonBackgroundIds.length]);

            int id = i + 1;
            Pack pack = mgr.getPackWithNumber(id);

            TextView text = (TextView) pageView.findViewById(R.id.pack_title_text);
            text.setText("Level " + id);

            text = (TextView) pageView.findViewById(R.id.pack_score_text);
            text.setText(""+mgr.getScoreForPack(pack));

            text = (TextView) pageView.findViewById(R.id.pack_status_text);
            text.setText(mgr.getGuessedCountForPack(pack.id) + "/" + pack.getLogoCount());

            // A locked pack hides its button, so it cannot be tapped, and shows the lock view in
            // its place.
            if (mgr.isPackUnlocked(id)) {
                pageView.findViewById(R.id.pack_locked_view).setVisibility(View.INVISIBLE);
                pageView.findViewById(R.id.pack_button).setVisibility(View.VISIBLE);
            }
            else {
                pageView.findViewById(R.id.pack_locked_view).setVisibility(View.VISIBLE);
                pageView.findViewById(R.id.pack_button).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void packSelected(int packId) {
        SoundManager.playButtonSound();

        // Taps on locked packs only play the sound.
        if( mgr.isPackUnlocked(packId) ) {
            Intent intent = new Intent(PackSelectionActivity.this, LogoSelectionActivity.class);
            intent.putExtra("packId", packId);
            startActivity(intent);
        }
    }

    /**
     * Set after setCurrentItem(0), so it first runs on a swipe and the initial page's text comes
     * from the layout.
     */
    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        public void onPageSelected(int position) {
            int packId  = position+1;

            TextView hitsToUnlockText = (TextView)findViewById(R.id.hits_to_unlock_text);
            if (mgr.isPackUnlocked(packId)) {
                hitsToUnlockText.setText("");
            }
            else {
                // The unlock threshold comes from one of two Settings tables, chosen by
                // isNewVersion and indexed by packId - 1; e.g. a threshold of 30 with 22 logos
                // guessed in total shows "8 guesses needed to unlock".
                int hits = mgr.isNewVersion() ? Settings.newHitsToUnlock[packId - 1] : Settings.hitsToUnlock[packId - 1];
                int totalGuessedCount = mgr.totalGuessedCount();
                int hitsRemaining = hits - totalGuessedCount;
                // Exactly one remaining guess uses the singular wording.
                if (hitsRemaining == 1) {
                    hitsToUnlockText.setText("1 guess needed to unlock");
                }
                else {
                    hitsToUnlockText.setText(hitsRemaining + " guesses needed to unlock");
                }
            }
        }
    };

    public void backAction(View v) {
        SoundManager.playButtonSound();
        finish();
    }
}
