/*
 * Lists the other games supplied by GameManager and opens the tapped game's URL in whichever app
 * handles an ACTION_VIEW intent for it.
 */
package com.fenlalor.LogoQuiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.MoreGame;
import com.fenlalor.LogoQuiz.util.ImageUtil;

public class MoreGamesActivity extends BaseActivity {
    /**
     * Looks up the tapped MoreGame through the list's adapter by position and starts a view intent
     * for its URL.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Adapter adapter = parent.getAdapter();
            MoreGame moreGame =  (MoreGame)adapter.getItem(position);
            // A URL that no installed app can handle leaves the tap without effect.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreGame.getUrl())));
            } catch (ActivityNotFoundException e) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_games_layout);

        ListView listView = (ListView)findViewById(R.id.more_games_list_view);
        GameManager mgr = GameManager.getGameManager(getApplicationContext());
        // The adapter receives the game list once; it is not refreshed while the screen stays
        // open.
        MoreGamesViewAdapter viewAdapter = new MoreGamesViewAdapter(this, mgr.getMoreGames());
        listView.setAdapter(viewAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        // Applies the app font to the views under the root layout, which findViewById can only
        // reach after setContentView above.
        Resources.applyTypeface((ViewGroup)findViewById(R.id.root), Resources.getFont(this));

        ImageUtil.setupBackButton(findViewById(R.id.back_button), getApplicationContext());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Back button handler: plays the click sound, then closes this screen.
     */
    public void backAction(View v) {
        SoundManager.playButtonSound();
        finish();
    }
}
