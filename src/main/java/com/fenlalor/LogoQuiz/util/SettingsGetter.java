/*
 * Fetches a JSON settings document with a timeout, parses it into a SettingsData, saves every
 * field to shared preferences and then reports it through onDone. When the answer names a banner
 * image, the same client downloads it into the cache directory and reports the file through
 * onGotFullscreenBanner. Parsing fails as a whole: a missing required key leaves the stored
 * preferences as they were, and no callback runs.
 */
package com.fenlalor.LogoQuiz.util;

import static com.fenlalor.LogoQuiz.Const.*;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the remote settings, e.g. {"latestVersion": 11, "fbPage": "...", "twitterPage": "...",
 * "moreGamesFrequency": 0.2, "banner": {"image": "...", "url": "...", "appId": "..."}} (banner
 * optional), stores them in "Prefs" and reports them. A failed request or bad answer stores nothing.
 */
public class SettingsGetter {

    static final String SETTINGS_URL = "https://games.example/settings.json";

    /**
     * onDone runs once per successful answer, before the banner download starts.
     * onGotFullscreenBanner follows only if that download and the file write succeed.
     */
    public interface OnCompleteListener {
        void onDone(SettingsData data);

        void onGotFullscreenBanner(File imageFile, String url, String appId);
    }

    public static class SettingsData {
        public int latestVersion;
        public String fbPage;
        public String twitterPage;
        public float moreGamesFrequency;
        /**
         * The three banner fields stay null when the answer has no banner object.
         */
        public String bannerImage;
        public String bannerUrl;
        public String bannerAppId;
    }

    public static void get(final Context context, final OnCompleteListener listener, int timeoutSeconds) {
        final AsyncHttpClient client = new AsyncHttpClient();
        // The library takes milliseconds, so 10 seconds, for example, becomes 10000.
        client.setTimeout(timeoutSeconds * 1000);
        client.get(SETTINGS_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                final SettingsData data = new SettingsData();
                try {
                    JSONObject json = new JSONObject(response);
                    data.latestVersion = json.getInt("latestVersion");
                    data.fbPage = json.getString("fbPage");
                    data.twitterPage = json.getString("twitterPage");
                    data.moreGamesFrequency = (float) json.getDouble("moreGamesFrequency");
                    // optJSONObject yields null when the key is absent or is not an object, and
                    // that counts as no banner.
                    JSONObject banner = json.optJSONObject("banner");
                    if (banner != null) {
                        // A banner object that lacks any of its three keys fails the whole answer,
                        // not just the banner.
                        data.bannerImage = banner.getString("image");
                        data.bannerUrl = banner.getString("url");
                        data.bannerAppId = banner.getString("appId");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                    return;
                }
                // Null banner values are written too, and SharedPreferences treats a null string
                // as removal, so an answer without a banner clears an earlier one.
                context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                        .putInt(LATEST_VERSION, data.latestVersion)
                        .putString(FB_PAGE, data.fbPage)
                        .putString(TWITTER_PAGE, data.twitterPage)
                        .putFloat(MORE_GAMES_FREQUENCY, data.moreGamesFrequency)
                        .putString(FULLSCREEN_BANNER_IMAGE, data.bannerImage)
                        .putString(FULLSCREEN_BANNER_URL, data.bannerUrl)
                        .putString(FULLSCREEN_BANNER_APP_ID, data.bannerAppId)
                        .commit();
                // commit has already returned, so the listener can read the new preferences.
                listener.onDone(data);
                if (data.bannerImage != null) {
                    downloadBanner(context, client, data, listener);
                }
            }
        });
    }

    static void downloadBanner(final Context context, AsyncHttpClient client, final SettingsData data,
            final OnCompleteListener listener) {
        client.get(data.bannerImage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // One fixed name, so each download overwrites the last banner.
                File file = new File(context.getCacheDir(), "fullscreen_banner");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(body);
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    return;
                }
                listener.onGotFullscreenBanner(file, data.bannerUrl, data.bannerAppId);
            }
        });
    }
}
