/*
 * Feeds a list with one row per MoreGame: getView reuses or inflates the row layout, sets the
 * game's name and shows its icon from the icons map. An icon not yet in the map is fetched with
 * the shared AsyncHttpClient, and the callback stores the decoded bitmap. It puts the bitmap on
 * the row only if the row's tag still names that URL.
 */
package com.fenlalor.LogoQuiz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.model.MoreGame;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Rows of the more-games list: the game's icon, fetched from its URL, and its name.
 */
public class MoreGamesViewAdapter extends BaseAdapter {
    Context context;
    List<MoreGame> games;
    AsyncHttpClient client = new AsyncHttpClient();
    /** Icons fetched so far, by URL, so a rebound row does not fetch again. */
    Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

    public MoreGamesViewAdapter(Context context, List<MoreGame> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than which game a row
        // shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.more_games_item, parent, false);
        }
        MoreGame game = games.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(game.getName());
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final String iconUrl = game.getIconUrl();
        // A reused row may get another game before the icon arrives: the tag says which is wanted.
        icon.setImageBitmap(icons.get(iconUrl));
        icon.setTag(iconUrl);
        // Only a successful fetch adds an entry, so a URL whose fetch failed is requested again
        // the next time a row shows it.
        if (!icons.containsKey(iconUrl)) {
            client.get(iconUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    // The entry is written even when decoding gives null, so such a URL is not
                    // fetched again and its rows show no image.
                    icons.put(iconUrl, BitmapFactory.decodeByteArray(body, 0, body.length));
                    if (iconUrl.equals(icon.getTag())) {
                        icon.setImageBitmap(icons.get(iconUrl));
                    }
                }
            });
        }
        return view;
    }
}
